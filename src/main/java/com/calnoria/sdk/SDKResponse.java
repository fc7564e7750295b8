/*
 * Result of one SDK call: a success flag (false by default), a status code (-1 by default) and a
 * call type (NotDefined by default).
 */
package com.calnoria.sdk;

public class SDKResponse {
	private boolean isSucceed=false;

	public boolean isSucceed() {
		return isSucceed;
	}

	public void setSucceed(boolean isSucceed) {
		this.isSucceed = isSucceed;
	}

	private int StatusCode=-1;

	public int getStatusCode() {
		return StatusCode;
	}

	public void setStatusCode(int statusCode) {
		StatusCode = statusCode;
	}
	

	private SDKCallType mSDKCallType=SDKCallType.NotDefined;
	public SDKCallType getSDKCallType() {
		return mSDKCallType;
	}

	public void setSDKCallType(SDKCallType sdkCallType) {
		this.mSDKCallType = sdkCallType;
	}
	
	/**
	 * Looks up the text for the code in SDKStaticString, so EGPSDK.init must have run first. The
	 * default code -1 has no text and gives null.
	 */
	public String getStatusMessage(){
		return SDKStaticString.getString(StatusCode);
	}
	
	@Override
	public String toString() {
		return "isSucceed="+isSucceed+" StatusCode="+StatusCode+" StatusMessage="+getStatusMessage();
	}

}
