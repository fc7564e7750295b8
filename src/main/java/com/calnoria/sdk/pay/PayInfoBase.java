/*
 * Holds the data of one payment order as plain fields behind getters and setters: app and channel
 * identifiers, server, product, price, user, the app's and the platform's order IDs, a test flag,
 * OS and private info. Concrete subclasses implement IPayFlow on top of it to build request
 * strings and the pre-pay check. toString and toJson both render it through JSONUtil.
 */
package com.calnoria.sdk.pay;

import com.calnoria.sdk.util.JSONUtil;

public abstract class PayInfoBase implements IPayFlow{

	private String AppID;
	private String Channel;
	private String ServerName;
	private String AppOrderID;
	private int Price;
	private int OS;
	private int ProductID;
	private int UserID;
	private String UserName;
	
	private String OrderID;
	private boolean isTest;
	
	private String PrivateInfo;
	
	/**
	 * -1 marks ProductID and UserID as unset. ServerName, OS, isTest and PrivateInfo keep the Java
	 * defaults null, 0, false and null.
	 */
	public PayInfoBase(){
		AppID = null;
		Channel = null;
		ProductID = -1;
		Price = 0;
		UserID = -1;
		UserName = null;
		OrderID = null;
		AppOrderID = null;
	}
	
	/**
	 * Copies all twelve fields one by one, so a field added to the class must also be added here
	 * or copies will lose it.
	 */
	public PayInfoBase(PayInfoBase info){
		AppID = info.AppID;
		Channel = info.Channel;
		ServerName = info.ServerName;
		AppOrderID = info.AppOrderID;
		ProductID = info.ProductID;
		Price = info.Price;
		UserID = info.UserID;
		UserName = info.UserName;
		isTest = info.isTest;
		OS = info.OS;
		PrivateInfo = info.PrivateInfo;
		OrderID = info.OrderID;
	}
	
	
	public String getAppID() {
		return AppID;
	}

	public void setAppID(String appID) {
		this.AppID = appID;
	}

	public String getChannel() {
		return Channel;
	}

	public void setChannel(String channel) {
		this.Channel = channel;
	}

	public int getProductID() {
		return ProductID;
	}

	public void setProductID(int productID) {
		this.ProductID = productID;
	}

	public int getPrice() {
		return Price;
	}

	public void setPrice(int price) {
		this.Price = price;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		this.UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		this.OrderID = orderID;
	}

	public String getAppOrderID() {
		return AppOrderID;
	}

	public void setAppOrderID(String appOrderID) {
		this.AppOrderID = appOrderID;
	}

	public boolean isTest() {
		return isTest;
	}

	public void setTest(boolean isTest) {
		this.isTest = isTest;
	}

	public int getOS() {
		return OS;
	}

	public void setOS(int oS) {
		this.OS = oS;
	}
	
	/**
	 * Delegates to JSONUtil with this object. toString returns the same text, so logging an
	 * instance prints its JSON.
	 */
	public String toJson(){
		return JSONUtil.toJson(this);
	}

	@Override
	public String toString() {
		return toJson();
	}

	public String getPrivateInfo() {
		return PrivateInfo;
	}

	public void setPrivateInfo(String privateInfo) {
		this.PrivateInfo = privateInfo;
	}
	
	public String getServerName() {
		return ServerName;
	}

	public void setServerName(String serverName) {
		this.ServerName = serverName;
	}
}
