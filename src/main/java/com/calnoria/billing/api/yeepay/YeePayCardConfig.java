/*
 * Fetches card configuration and caches it in the app's private "EGPSDK" shared preferences.
 * config runs the request; on success it serializes the phone-card and game-card lists to JSON,
 * stores them with the version and then calls the caller's callback. The static getters read those
 * stored values back later.
 */
package com.calnoria.billing.api.yeepay;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.calnoria.billing.api.API;
import com.calnoria.billing.api.OrderRequestAPI;
import com.calnoria.sdk.pay.PayManager;
import com.calnoria.sdk.util.JSONUtil;

import java.util.List;

public class YeePayCardConfig extends API {

	static public String EGP_API_YeePayCardConfig = "http://api.paygate.example/billing/partner/YeePay/CardConfig";

	static public String YeePayCardVersion = "0000";

	public YeePayCardConfig() {
		setUrl(EGP_API_YeePayCardConfig);
		// The version sent is the static field, which starts at "0000" and changes only when
		// getVersion runs.
		setVInfo(YeePayCardVersion);
	}

	public void config(final OrderRequestAPI api, final OnAPIRespond resp) {
		call(new API.OnAPIRespond() {

			@Override
			public void onSucceed(API thisApi) {

				YeePayCardConfigResultInfo info = thisApi.getResultInfo(YeePayCardConfigResultInfo.class);

				String version = info.getVersion();
				String phoneCard = JSONUtil.toJson(info.getPhoneCardList());
				String gameCard = JSONUtil.toJson(info.getGameCardList());

				saveConfig(version, phoneCard, gameCard);

				// The callback receives the OrderRequestAPI passed to config, not this config
				// request.
				resp.onSucceed(api);
			}

			@Override
			public void onError(String paramError) {
				
				// The error text is dropped and the caller gets an empty string.
				resp.onError("");
			}
		});
	}

	public void saveConfig(String version, String phoneCard, String gameCard) {
		SharedPreferences sp = getSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("_version", version);
		editor.putString("_yeepaycard_phone", phoneCard);
		editor.putString("_yeepaycard_game", gameCard);
		editor.commit();
	}

	static public String getVersion() {
		SharedPreferences sp = getSP();
		// Also refreshes the static field, so config objects built afterwards send the cached
		// version.
		YeePayCardVersion = sp.getString("_version", "0000");
		return YeePayCardVersion;
	}

	static public List<YeePayCardInfo> getPhoneCards() {
		return getList("_yeepaycard_phone");
	}

	static public List<YeePayCardInfo> getGameCards() {
		return getList("_yeepaycard_game");
	}

	static public List<YeePayCardInfo> getList(String key) {
		SharedPreferences sp = getSP();
		// Before anything is saved this passes an empty string to Gson, which returns null, so
		// callers can get null.
		String json = sp.getString(key, "");
		return JSONUtil.getGson().fromJson(json, new TypeToken<List<YeePayCardInfo>>() {
		}.getType());
	}

	static public SharedPreferences getSP() {
		return PayManager.get().getContext().getSharedPreferences("EGPSDK", Context.MODE_PRIVATE);

	}
}
