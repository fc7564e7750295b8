/*
 * Process-wide static settings for the SDK. AppID, AppKey and Channel stay null until EGPSDK.init
 * sets them. PayInfo reads them, together with SDKOS, when it builds an order request.
 */
package com.calnoria.sdk;

public class SDKConfig {
	public static String Version="1.1";
	/**
	 * The OS code that is written into the order request by PayInfo.getOrderReqInfo.
	 */
	public static int SDKOS = 1020;
	public static String EGP_API_OrderRequest = "https://api.payservice.example/billing/PayOrderRequest";
	public static String EGP_API_QueryOrder = "https://api.payservice.example/billing/QueryOrder";
	public static String EGP_API_YeePayChongZhiKa = "https://api.payservice.example/billing/partner/YeePay/PayChongZhiKa";
	public static String EGP_API_YeePayQuery = "https://api.payservice.example/billing/partner/YeePay/QueryOrder";
	/**
	 * The sync server that SyncHandler waits on for an order's notice.
	 */
	public static String SyncHost = "sync-server.example";
	public static int SyncPort = 9966;
	public static String AppID;
	public static String AppKey;
	public static String Channel;
}
