/*
 * Holds a product's name, memo, price and service phone number, a list of payment types, and a
 * card flag. The whole object can be turned into JSON, and toString returns that same JSON.
 */
package com.calnoria.billing.info;

import com.calnoria.sdk.util.JSONUtil;

import java.util.List;

public class MultipleResultInfo {
	private String ProductName;
	private String ProductMemo;
	private int ProductPrice;
	private String ServiceTel;
	/**
	 * The list passed in is stored as the same reference and returned as is, so it stays null
	 * until it is set.
	 */
	private List<PaymentTypeInfo> PaymentType;
	private boolean YeePayCardInfo;

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	/**
	 * Despite its name, this getter and setProductDesc read and write the ProductMemo field.
	 */
	public String getProductDesc() {
		return ProductMemo;
	}

	public void setProductDesc(String productDesc) {
		ProductMemo = productDesc;
	}

	public int getProductPrice() {
		return ProductPrice;
	}

	public void setProductPrice(int productPrice) {
		ProductPrice = productPrice;
	}

	public String getServiceTel() {
		return ServiceTel;
	}

	public void setServiceTel(String serviceTel) {
		ServiceTel = serviceTel;
	}

	public List<PaymentTypeInfo> getPaymentType() {
		return PaymentType;
	}

	public void setPaymentType(List<PaymentTypeInfo> paymentType) {
		PaymentType = paymentType;
	}
	public boolean isYeePayCardInfo() {
		return YeePayCardInfo;
	}

	public void setYeePayCardInfo(boolean yeePayCardInfo) {
		YeePayCardInfo = yeePayCardInfo;
	}

	public String toJson() {
		return JSONUtil.toJson(this);
	}

	@Override
	public String toString() {
		return toJson();
	}
}
