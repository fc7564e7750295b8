/*
 * Entry point of the SDK. init stores the app ID, the app key, a channel read from the manifest
 * and the system language in static fields, and creates a Handler. pay gives the PayInfo, the
 * Context and a delegate to PayManager and then starts the payment. The delegate turns the
 * SDKResponse into a status code for the info's listener. Call init before pay, because checkPay
 * and getOrderReqInfo read the values it sets.
 */
package com.calnoria.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.calnoria.sdk.pay.PayManager;

public class EGPSDK {

	public static final String TAG = "EGPSDK";

	public static Handler handler;
	public static String SysteLanguage;

	/**
	 * The Handler is created here, on the thread that calls init, so init must run on a thread
	 * that has a Looper.
	 */
	public static void init(Context context, String AppID, String AppKey) {
		SysteLanguage = context.getResources().getConfiguration().locale
				.getLanguage();
		SDKConfig.Channel = getApplicationMetaData(context);
		SDKConfig.AppID = AppID;
		SDKConfig.AppKey = AppKey;
		handler = new Handler();
	}

	/**
	 * Returns null when the context is null, when the lookup fails, or when the application has no
	 * metadata, because the resulting exception is swallowed.
	 */
	private static String getApplicationMetaData(Context c) {
		String ret = null;
		if (c != null) {
			try {
				ApplicationInfo ai = c.getPackageManager()
						.getApplicationInfo(c.getPackageName(),
								PackageManager.GET_META_DATA);
				ret = ai.metaData.getString("UMENG_CHANNEL");
			} catch (Exception e) {
			}
		}
		return ret;
	}

	private static EGPSDK sdk;

	/**
	 * Creates the shared instance the first time it is called, and the public constructor can
	 * still create others.
	 */
	public static EGPSDK get() {
		if (sdk == null)
			sdk = new EGPSDK();
		return sdk;
	}

	public static final int SUCCEED = 100;
	public static final int ERROR_UNKNOWN = 0;

	public EGPSDK() {

	}

	/**
	 * PayManager is a shared instance, so the info, the context and the delegate set here replace
	 * those of any earlier call.
	 */
	public void pay(Context mContext, final PayInfo info) {

		PayManager pm = PayManager.get();
		pm.setPayInfo(info);
		pm.setContext(mContext);
		pm.setSDKDelegate(new SDKDelegate() {
			@Override
			public void sdkCallBack(SDKResponse sr) {
				// A successful PAY response reports SUCCEED; a successful response of any other
				// type reports nothing, and any failure reports ERROR_UNKNOWN whatever its status
				// code.
				if (sr.isSucceed()) {
					switch (sr.getSDKCallType()) {
					case PAY:
						// The listener is read when the callback runs, so setting it after pay is
						// called still takes effect.
						if (info.listener != null) {
							info.listener.onPay(SUCCEED, info);
						}
						break;
					default:
						break;
					}
				} else {
					if (info.listener != null) {
						info.listener.onPay(ERROR_UNKNOWN, info);
					}
				}
			}
		});
		pm.startPay();
	}

	public static class PayInfo extends com.calnoria.billing.info.PayInfo {
		private OnPayListener listener;

		public OnPayListener getListener() {
			return listener;
		}

		public void setListener(OnPayListener listener) {
			this.listener = listener;
		}

		public interface OnPayListener {
			public void onPay(int StatusCode, PayInfo info);
		}
	}

}
