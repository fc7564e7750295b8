/*
 * Callback that receives an SDKResponse; EGPSDK.pay sets one on PayManager.
 */
package com.calnoria.sdk;

public interface SDKDelegate {
	void sdkCallBack(SDKResponse sr);
	
}
