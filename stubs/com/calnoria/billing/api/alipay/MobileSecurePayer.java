/*
 * Stand-in for Alipay's secure payer, which no registry serves. Billing stand-in: it plays the
 * payment service, which never pays, so every order comes back cancelled by the user.
 */
package com.calnoria.billing.api.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {
	public static final String STATUS_USER_CANCELLED = "6001";

	/**
	 * Sends the handler a message with the given what and the service's result text for the
	 * order; returns whether the order was handed on.
	 */
	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		if (orderInfo == null) {
			return false;
		}
		String result = "resultStatus={" + STATUS_USER_CANCELLED + "};memo={user cancelled};result={"
				+ orderInfo + "}";
		callback.obtainMessage(what, result).sendToTarget();
		return true;
	}
}
