/*
 * A request for one order wait, holding the context, the order id and the timeout in milliseconds.
 */
package com.calnoria.sdk.util;

import android.content.Context;

class SyncMessage {
	final Context appContext;
	final String orderId;
	final int timeOut;
	
	public SyncMessage(Context appContext, String orderId, int timeOut){
		this.appContext = appContext;
		this.orderId = orderId;
		this.timeOut = timeOut;
	}
}
