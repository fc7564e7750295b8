/*
 * Supplies a payment's order, pay and query request strings, plus a check run before paying.
 */
package com.calnoria.sdk.pay;

public interface IPayFlow {
	/**
	 * 订单请求信息
	 */
	public String getOrderReqInfo();
	/**
	 * 支付请求信息
	 */
	public String getPayReqInfo();
	/**
	 * 查询订单请求信息
	 */
	public String getQueryOrderReqInfo();
	
	/**
	 * 针对应用场景的充值检测
	 */
	public boolean checkPay();
}
