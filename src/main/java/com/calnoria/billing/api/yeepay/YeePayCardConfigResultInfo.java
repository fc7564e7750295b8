/*
 * Holds a card-config result, a version string plus phone-card and game-card lists, which
 * YeePayCardConfig reads when saving the config.
 */
package com.calnoria.billing.api.yeepay;

import com.calnoria.sdk.util.JSONUtil;

import java.util.List;

public class YeePayCardConfigResultInfo {

	private String Version;
	private List<YeePayCardInfo> PhoneCardList;
	private List<YeePayCardInfo> GameCardList;

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public List<YeePayCardInfo> getPhoneCardList() {
		return PhoneCardList;
	}

	public void setPhoneCardList(List<YeePayCardInfo> phoneCardList) {
		PhoneCardList = phoneCardList;
	}

	public List<YeePayCardInfo> getGameCardList() {
		return GameCardList;
	}

	public void setGameCardList(List<YeePayCardInfo> gameCardList) {
		GameCardList = gameCardList;
	}

	public String toJson() {
		return JSONUtil.toJson(this);
	}

	@Override
	public String toString() {
		// toString gives the JSON form, which makes the object readable in logs.
		return toJson();
	}
}
