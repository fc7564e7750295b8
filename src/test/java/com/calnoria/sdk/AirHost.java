package com.calnoria.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.calnoria.billing.api.OrderRequestAPI;
import com.calnoria.billing.api.QueryOrderAPI;
import com.calnoria.billing.api.alipay.AliPay;
import com.calnoria.billing.api.unionpay.UnionPay;
import com.calnoria.billing.api.yeepay.YeePayCardConfig;
import com.calnoria.billing.api.yeepay.YeePayChongZhiKa;
import com.calnoria.billing.api.yeepay.YeePayQuery;
import com.calnoria.sdk.ane.SDKExtension;
import com.calnoria.sdk.res.PayActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import paygate.PayGateServer;

/**
 * Plays the AIR app's part, as the runtime does: an activity, the extension loaded and its
 * context attached to it, and the status events the context dispatches.
 */
public class AirHost {
	public static final String APP_ID = "1001";
	public static final String APP_KEY = "k3y-1001";

	public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	public final FREContext context;
	public final List<String> events = new ArrayList<String>();

	public AirHost() {
		SDKExtension extension = new SDKExtension();
		extension.initialize();
		context = extension.createContext("");
		context.attach(activity, new FREContext.StatusEventListener() {
			@Override
			public void onStatusEvent(String code, String level) {
				events.add(code + ":" + level);
			}
		});
	}

	/**
	 * Points every server address of the SDK, and its sync socket, at the stand-in.
	 */
	public static void pointSdkAt(PayGateServer server) {
		String url = server.getUrl();
		OrderRequestAPI.EGP_API_OrderRequest = url + "/billing/MultipleServlet";
		QueryOrderAPI.EGP_API_QueryOrder = url + "/billing/QueryOrder";
		YeePayCardConfig.EGP_API_YeePayCardConfig = url + "/billing/partner/YeePay/CardConfig";
		YeePayChongZhiKa.EGP_API_YeePayOrderRequest = url + "/billing/partner/YeePay/PayOrderRequest";
		YeePayQuery.EGP_API_YeePayQuery = url + "/billing/partner/YeePay/QueryOrder";
		AliPay.EGP_API_AliPayOrderRequest = url + "/billing/partner/AliPay/PayOrderRequest";
		UnionPay.ORDER_REQ_URL = url + "/billing/partner/HuaPay/PayOrderRequest";
		SDKConfig.SyncHost = server.getSyncHost();
		SDKConfig.SyncPort = server.getSyncPort();
	}

	public FREObject call(String name, FREObject... args) {
		return context.getFunctions().get(name).call(context, args);
	}

	public void init(String appKey) {
		call("initMethod", new FREObject(APP_ID), new FREObject(appKey));
	}

	public void pay(int productId, int price) {
		FREObject payInfo = new FREObject();
		payInfo.setProperty("serverName", new FREObject("s1"));
		payInfo.setProperty("price", new FREObject(price));
		payInfo.setProperty("productID", new FREObject(productId));
		payInfo.setProperty("userName", new FREObject("player"));
		payInfo.setProperty("userID", new FREObject(42));
		payInfo.setProperty("appOrderID", new FREObject("app-order-1"));
		payInfo.setProperty("privateInfo", new FREObject("extra"));
		call("payMethod", payInfo);
	}

	/**
	 * Waits until the SDK asks Android for its pay screen or reports to the app, and opens the
	 * pay screen if asked; null when the SDK reported instead.
	 */
	public ActivityController<PayActivity> awaitPayScreen() {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || !events.isEmpty());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : Robolectric.buildActivity(PayActivity.class, intent).setup();
	}

	/**
	 * Runs the main looper, with its clock, while the SDK's background work goes on, until done.
	 */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
