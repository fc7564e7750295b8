package com.calnoria.billing.api.alipay;

/**
 * Answer to an Alipay order request: the order's ID and the order text for the secure payer.
 */
public class AliPayOrderRequestResultInfo {
	private String OrderID;
	private String SignData;

	public String getOrderID() {
		return OrderID;
	}

	public String getSignData() {
		return SignData;
	}
}
