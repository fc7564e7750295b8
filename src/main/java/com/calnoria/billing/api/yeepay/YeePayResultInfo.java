package com.calnoria.billing.api.yeepay;

/**
 * Answer to a card order or a card order query: the query's fields and the order's ID.
 */
public class YeePayResultInfo extends YeePayQueryOrderResultInfo {
	private String OrderID;

	public String getOrderID() {
		return OrderID;
	}
}
