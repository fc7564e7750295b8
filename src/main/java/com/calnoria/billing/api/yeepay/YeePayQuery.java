/*
 * Polls an order-status endpoint for the current order ID and reports to a YeePayRespond callback.
 * A failed request or a non-success answer schedules another try, and after 8 retries the callback
 * gets false. The handler and thisApi are static, so delayed retries always drive the instance
 * that most recently entered call(YeePayRespond).
 */
package com.calnoria.billing.api.yeepay;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.calnoria.billing.api.API;
import com.calnoria.sdk.pay.PayManager;

public class YeePayQuery extends API {
	private int mRetries;

	public static String EGP_API_YeePayQuery = "http://api.billing.example/billing/partner/YeePay/QueryOrder";
	public static String EGP_API_YeePayQuery_Test = "http://testapi.billing.example/billing/partner/YeePay/QueryOrder";
	
	public void call(YeePayRespond onRespond) {
		thisApi = this;
		this.onRespond = onRespond;
		this.setUrl(EGP_API_YeePayQuery);
		this.setVInfo(PayManager.get().getPayInfo().getOrderID());
		this.setOnRespond(respond);
		this.call();
	}
	
	/**
	 * Resets the retry count and re-sends through the inherited call(), reusing the URL, order ID
	 * and response handler set earlier.
	 */
	public void recall() {
		this.mRetries = 0;
		this.call();
	}
	
	public interface YeePayRespond {
		public void onRespond(boolean succeed);
	}
	
	private YeePayRespond onRespond;
	
	private static YeePayQuery thisApi;
	
	static Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Re-sends the request from the most recent instance; the handler was created without
			// a Looper argument, so it runs on the thread that loaded this class.
			thisApi.call();
			super.handleMessage(msg);
		}
	};

	private OnAPIRespond respond = new OnAPIRespond() {

		@Override
		public void onSucceed(API thisApi) {
			YeePayResultInfo result = new Gson()
					.fromJson(getResponse(), YeePayResultInfo.class);
			if (result.isSuccess()) {
				onRespond.onRespond(true);
			} else {
				retry();
			}
		}

		@Override
		public void onError(String errorMsg) {
			retry();
		}

		private void retry() {
			if (mRetries < 8) {
				mRetries += 1;
				// Retry n waits n times 2 seconds, i.e. 2, 4 and so on up to 16 seconds, about 72
				// seconds over the 8 retries.
				mHandler.sendEmptyMessageDelayed(0, mRetries * 2000);
			} else {
				onRespond.onRespond(false);
			}
		}

	};
}
