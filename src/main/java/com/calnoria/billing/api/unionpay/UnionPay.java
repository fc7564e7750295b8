/*
 * Starts a card payment by posting the current pay info to an order-request endpoint, storing the
 * returned order ID on the shared pay info and passing the returned signed data to the payment
 * plugin as XML bytes. The static parse step reads the plugin's result bundle, takes the text of
 * the first respCode element and, on success, syncs the stored order ID. parse reads the order ID
 * that pay stored, so it only has a real ID once a pay request has succeeded.
 */
package com.calnoria.billing.api.unionpay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.calnoria.billing.api.API;
import com.calnoria.sdk.pay.IPay;
import com.calnoria.sdk.pay.PayChannel;
import com.calnoria.sdk.pay.PayManager;
import com.calnoria.sdk.util.JSONUtil;
import com.calnoria.sdk.util.SyncHandler;
import com.unionpay.upomp.lthj.util.PluginHelper;

import java.io.StringReader;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UnionPay extends PayChannel {

	public static String ORDER_REQ_URL = "http://api.paygate.example/billing/partner/HuaPay/PayOrderRequest";
	
    final public static String CMD_PAY_PLUGIN = "cmd_pay_plugin";

	@Override
	public boolean pay(final IPay.OnPayFinishListener listener) {

		API api = new API();
		api.setUrl(ORDER_REQ_URL);
		api.setVInfo(PayManager.get().getPayInfo().toJson());
		// pay returns true as soon as the request is issued, so the true result does not mean the
		// payment went through.
		api.call(new API.OnAPIRespond() {

			@Override
			public void onSucceed(API api) {

				String respJson = api.getResponse();
				Log.e("EGPSDK", "response-->" + respJson);
				Hashtable<String, String> result = JSONUtil.fromJson(respJson);

				// The order ID is kept on the shared pay info so parse can sync it later.
				PayManager.get().getPayInfo().setOrderID(result.get("OrderID"));// 订单id

				String signData = result.get("SignData");
				Bundle mBundle = new Bundle();
				// The plugin receives the signed data as bytes under "xml", together with the
				// command under "action_cmd".
				mBundle.putByteArray("xml", signData.getBytes());
				mBundle.putString("action_cmd", CMD_PAY_PLUGIN);

				PluginHelper.LaunchPlugin((Activity) PayManager.get().getContext(), mBundle);

			}

			@Override
			public void onError(String paramError) {
				// The listener is only called here, when the order request fails; the success path
				// never calls it.
				listener.onPayFinish(false, "请求支付网络连接失败");

			}
		});

		return true;
	}

	public static boolean parse(Bundle bundle) throws Exception {

		String xmlString = new String(bundle.getByteArray("xml"));
		Log.d("EGPSDK", xmlString);

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xpp = factory.newPullParser();

		xpp.setInput(new StringReader(xmlString));
		int eventType = xpp.getEventType();
		// Skips parser events until it reaches a start tag named respCode.
		while (true) {
			if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("respCode")) {
				break;
			}
			eventType = xpp.next();
		}
		// Moves from the start tag to its text event so getText returns the element's content.
		xpp.next();
		String respCode = xpp.getText();

		Log.d("EGPSDK", "" + respCode);

		// Any code other than "0000", including a missing one, throws, so failure reaches the
		// caller as an exception and not as false.
		if (!"0000".equals(respCode)) {
			throw new IllegalArgumentException("pay failed!");
		}
		
		SyncHandler.sync(
				PayManager.get().getContext(), 
				PayManager.get().getPayInfo().getOrderID(), 3);

		return true;
	}

}
