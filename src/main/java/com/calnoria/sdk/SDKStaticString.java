/*
 * Maps status codes to English and Chinese messages in one string-keyed map, with each code
 * entered twice by addString. getString fills the map on first use and picks the language from the
 * system language stored by EGPSDK.init. That language must be set before the first call.
 */
package com.calnoria.sdk;

import java.util.HashMap;

public class SDKStaticString {
	public static final int StatusCodeUnknown = 1;
	public static final int StatusCodePayFail = 2;
	public static final int StatusCodePayCancel = 3;
	public static final int StatusCodePayNotSetAppIDorKey = 4;
	public static final int StatusCodePaySignIsNull=5;
	public static final int StatusCodePaySignAuthFail = 6;
	public static final int StatusCodePayRequestPayFail = 7;
	public static final int StatusCodePaySyncStatusTimeOut = 8;
	public static HashMap<String, String> Strings=null;
	public static void Init() {
		Strings = new HashMap<String, String>();
		addString(StatusCodeUnknown, "Unknown Error", "Unknown Error");
		addString(StatusCodePayFail, "Pay Fail", "支付失败");
		addString(StatusCodePayCancel, "Pay Cancel", "支付被取消");
		addString(StatusCodePayNotSetAppIDorKey, "Not Set AppID or AppKey","未设置AppID或AppKey");
		addString(StatusCodePaySignIsNull, "Pay Fail(Sign is Null)","支付失败,签名为空");
		addString(StatusCodePaySignAuthFail, "Pay Fail(Sign Auth Fail)","支付失败,签名验证失败");
		addString(StatusCodePayRequestPayFail, "Request Pay Fail", "请求支付失败");
		addString(StatusCodePaySyncStatusTimeOut, "Sync Order Status TimeOut", "支付完成但同步订单超时");
	}
	public static String getString(int StringID) {
		
		// Init runs on first use, and calling it again replaces the whole map.
		if (Strings==null) {
			Init();
		}
		int newID = StringID;
		// Chinese texts are stored under the code offset by 10000
		if (EGPSDK.SysteLanguage.equals("zh")) {
			newID += 10000;
		}
		// Code 3 looks up "3" in English or "10003" in Chinese; a code that was never added, such
		// as -1, returns null.
		return Strings.get("" + newID);
	}

	/**
	 * Strings must already exist, which is why Init creates the map before it adds any entry.
	 */
	public static void addString(int Code,String Default,String Chinese){
		Strings.put("" + Code,Default); 
		Strings.put("" + (Code+10000), Chinese);
	}

}
