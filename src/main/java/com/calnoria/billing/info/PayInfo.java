/*
 * Payment request for the billing API that fills in values from SDKConfig before it is turned into
 * JSON.
 */
package com.calnoria.billing.info;

import com.calnoria.sdk.SDKConfig;
import com.calnoria.sdk.pay.PayInfoBase;

public class PayInfo extends PayInfoBase {

	public PayInfo() {
		super();
	}
	public PayInfo(PayInfoBase info) {
		super(info);
	}
	@Override
	public boolean checkPay() {
		// Fails while EGPSDK.init has not yet stored both the AppID and the AppKey.
		return SDKConfig.AppID!=null && SDKConfig.AppKey!=null;
	}

	@Override
	public String getOrderReqInfo() {
		// Copies the global AppID, Channel and SDKOS into this object on every call, so the JSON
		// shows the config at the moment of the call.
		setAppID(SDKConfig.AppID);
		setChannel(SDKConfig.Channel);
		setOS(SDKConfig.SDKOS);
		return this.toJson();
	}

	@Override
	public String getPayReqInfo() {
		return null;
	}

	@Override
	public String getQueryOrderReqInfo() {
		return null;
	}

}
