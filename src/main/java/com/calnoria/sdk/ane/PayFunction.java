/*
 * Builds an EGPSDK.PayInfo from the properties of the first ActionScript argument and starts a
 * payment on the context's activity. The caller learns the result only through an asynchronous
 * status event with code "pay" and the numeric result code as its level. That event comes from the
 * pay listener, or carries ERROR_UNKNOWN when anything in this method throws. The call itself
 * always returns null.
 */
package com.calnoria.sdk.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.calnoria.sdk.EGPSDK;

class PayFunction implements FREFunction{

	@Override
	public FREObject call(final FREContext ctx, FREObject[] obj) {
		try {
			FREObject asPayInfo = obj[0];
			EGPSDK.PayInfo payInfo = new EGPSDK.PayInfo();
	
			//必须参数
			
			FREObject serverName = asPayInfo.getProperty("serverName");
			payInfo.setServerName(serverName == null ? null : serverName.getAsString());
			// If a required property fails to read or convert, the outer catch reports ERROR_UNKNOWN
			// and pay is never started.
			payInfo.setPrice(asPayInfo.getProperty("price").getAsInt());
			payInfo.setProductID(asPayInfo.getProperty("productID").getAsInt());
			payInfo.setUserName(asPayInfo.getProperty("userName").getAsString());
			payInfo.setUserID(asPayInfo.getProperty("userID").getAsInt());
			payInfo.setAppOrderID(asPayInfo.getProperty("appOrderID").getAsString());		
		
			//可选参数
			FREObject privateInfo = asPayInfo.getProperty("privateInfo");
			payInfo.setPrivateInfo(privateInfo == null ? null : privateInfo.getAsString());
			
			// The listener captures ctx, so the result event goes to the context that made this
			// call. A failed dispatch is only printed, and nothing else is sent.
			payInfo.setListener(new EGPSDK.PayInfo.OnPayListener() {
				
				@Override
				public void onPay(int code, EGPSDK.PayInfo info) {
					try {
						ctx.dispatchStatusEventAsync("pay", String.valueOf(code));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			EGPSDK.get().pay(ctx.getActivity(),payInfo);
		} catch (Exception e) {
			e.printStackTrace();
			ctx.dispatchStatusEventAsync("pay", String.valueOf(EGPSDK.ERROR_UNKNOWN));
		}
		return null;
	}
}
