/*
 * Holds an app ID, channel, version and OS code and turns them into JSON through JSONUtil, with
 * toString giving the same JSON. Version starts as "1.0" and OS as 1 until a setter replaces them.
 */
package com.calnoria.billing.info;

import com.calnoria.sdk.util.JSONUtil;

public class AgentInfo {
	private String AppID;
	private String Channel;
	private String Version="1.0";
	private int OS=1;
	public String getAppID() {
		return AppID;
	}
	public void setAppID(String appID) {
		AppID = appID;
	}
	public String getChannel() {
		return Channel;
	}
	public void setChannel(String channel) {
		Channel = channel;
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	public int getOS() {
		return OS;
	}
	public void setOS(int oS) {
		OS = oS;
	}
	public String toJson(){
		return JSONUtil.toJson(this);
	}
	@Override
	public String toString() {
		return toJson();
	}
}
