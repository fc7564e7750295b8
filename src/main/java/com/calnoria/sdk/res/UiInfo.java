/*
 * Holds the fixed product details the payment screen shows, with the price kept in hundredths.
 */
package com.calnoria.sdk.res;

public class UiInfo {

	public UiInfo(String name, String appName, String des, int price, String tel) {
		this.name = name;
		this.appName = appName;
		this.des = des;
		this.price = price;
		this.tel = tel;
	}
	
	public final String name;
	public final String appName;
	public final String des;
	public final int price;
	public final String tel;
}
