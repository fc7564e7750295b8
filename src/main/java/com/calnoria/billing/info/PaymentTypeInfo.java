/*
 * Describes one payment type as an ID, a PID, a name, a provider, a description, three icon URLs
 * and an extra field. Every field has a plain getter and setter with no checks, so the ints start
 * at 0 and the strings at null. toJson turns the whole object into JSON through JSONUtil, and
 * toString returns that JSON text.
 */
package com.calnoria.billing.info;

import com.calnoria.sdk.util.JSONUtil;

public class PaymentTypeInfo {
	private int ID;
	private int PID;
	private String Name;
	private String Provide;
	private String Desc;
	private String IconUrl;
	private String IconSmallUrl;
	private String IconLargelUrl;
	private String Ext1;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getPID() {
		return PID;
	}

	public void setPID(int pID) {
		PID = pID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getProvide() {
		return Provide;
	}

	public void setProvide(String provide) {
		Provide = provide;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public String getIconUrl() {
		return IconUrl;
	}

	public void setIconUrl(String iconUrl) {
		IconUrl = iconUrl;
	}

	public String getIconSmallUrl() {
		return IconSmallUrl;
	}

	public void setIconSmallUrl(String iconSmallUrl) {
		IconSmallUrl = iconSmallUrl;
	}

	public String getIconLargelUrl() {
		return IconLargelUrl;
	}

	public void setIconLargelUrl(String iconLargelUrl) {
		IconLargelUrl = iconLargelUrl;
	}

	public String getExt1() {
		return Ext1;
	}

	public void setExt1(String ext1) {
		Ext1 = ext1;
	}

	public String toJson() {
		return JSONUtil.toJson(this);
	}

	/**
	 * Printing or logging one of these objects gives the full JSON, including every icon URL.
	 */
	@Override
	public String toString() {
		return toJson();
	}
}
