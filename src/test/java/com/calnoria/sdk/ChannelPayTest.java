/*
 * Covers UnionPay (grid position 1) and Alipay (position 0) chosen from the pay screen, and the
 * order sync that SyncHandler runs. Once the server reports an order paid, the sync posts a
 * notification and saves the history text read through NotificationActivity. The UnionPay tests
 * feed the plugin activity's result back to the pay screen with receiveResult. The sync tests
 * either wait on syncDone or advance the shadow clock until the sync ends. Alipay goes further
 * than the tap only when a package named MobileSecurePayHelper.SERVICE_PACKAGE is installed.
 */
package com.calnoria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.calnoria.billing.api.alipay.MobileSecurePayHelper;
import com.calnoria.sdk.pay.PayManager;
import com.calnoria.sdk.res.NotificationActivity;
import com.calnoria.sdk.res.PayActivity;
import com.calnoria.sdk.util.SyncHandler;
import com.unionpay.upomp.lthj.util.PluginActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * UnionPay (400) and Alipay (200) from the pay screen, and the order sync with its notice.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest extends PayServerTestBase {
	/**
	 * The shadow application, from which the notifications, the activities started by the sync and
	 * the saved history are read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private String orderId() {
		// The order ID stays null until the order request answers, so this waits before reading
		// it.
		AirHost.waitFor(() -> PayManager.get().getPayInfo().getOrderID() != null);
		return PayManager.get().getPayInfo().getOrderID();
	}

	/**
	 * Chooses UnionPay and returns the plugin launch it leads to.
	 */
	private Intent launchUnionPay(PayActivity activity) {
		// The plugin launch follows the order request's answer, hence the wait for a started
		// activity.
		choose(activity, 1);
		AirHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent plugin = shadowOf(activity).getNextStartedActivity();
		assertEquals(PluginActivity.class.getName(), plugin.getComponent().getClassName());
		return plugin;
	}

	/**
	 * Adds a package under the service's name to the shadow package manager, so the SDK finds the
	 * secure payer.
	 */
	private void installAlipayService() {
		PackageInfo service = new PackageInfo();
		service.packageName = MobileSecurePayHelper.SERVICE_PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(service);
	}

	@Test
	public void unionPayPluginsUnpaidAnswerLeavesThePaymentUnfinished() {
		PayActivity activity = openPayScreen(1, 600).get();
		Intent plugin = launchUnionPay(activity);
		// The plugin receives the order as XML bytes in the "xml" extra. The XML carries the
		// server's order ID and the price 600 unchanged.
		String orderXml = new String(plugin.getByteArrayExtra("xml"));
		assertTrue(orderXml.contains("<merchantOrderId>" + orderId() + "</merchantOrderId>"));
		assertTrue(orderXml.contains("<merchantOrderAmt>600</merchantOrderAmt>"));

		// The plugin screen's own result code and intent are read as not paid. The same holds for
		// RESULT_CANCELED with no data, which is checked after resetting the toasts so the second
		// toast is its own.
		PluginActivity pluginScreen = Robolectric.buildActivity(PluginActivity.class, plugin).setup().get();
		shadowOf(activity).receiveResult(plugin, shadowOf(pluginScreen).getResultCode(),
				shadowOf(pluginScreen).getResultIntent());

		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		ShadowToast.reset();
		shadowOf(activity).receiveResult(plugin, Activity.RESULT_CANCELED, null);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void paidUnionPayFinishesThenItsSyncPostsTheNoticeAndKeepsTheHistory() {
		ActivityController<PayActivity> screen = openPayScreen(1, 600);
		Intent plugin = launchUnionPay(screen.get());
		String orderId = orderId();

		// RESULT_OK with respCode 0000 counts as paid. The screen finishes at once and reports
		// pay:100 before the server has marked the order paid.
		Intent paid = new Intent().putExtra("xml", "<upomp><respCode>0000</respCode></upomp>".getBytes());
		shadowOf(screen.get()).receiveResult(plugin, Activity.RESULT_OK, paid);
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
		assertEquals("[pay:100]", host.events.toString());

		// Marking the order paid lets the sync that the SDK started for it finish. That sync posts
		// one notification and starts NotificationActivity with notifyInfo beginning with the
		// order line. It also saves history that uses <br> before the date.
		server.markPaid(orderId);
		AirHost.waitFor(() -> !NotificationActivity.getHistory(app).isEmpty());
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notices).getAllNotifications().size());
		Intent notice = shadowOf(app).getNextStartedActivity();
		assertEquals(NotificationActivity.class.getName(), notice.getComponent().getClassName());
		assertTrue(notice.getStringExtra("notifyInfo").startsWith("订单 " + orderId + "：60 钻石"));
		assertTrue(NotificationActivity.getHistory(app).contains("<br>订单日期 "));

		host.events.clear();
		// The history link on a new pay screen opens NotificationActivity, which shows the saved
		// text with a line break before the date.
		PayActivity next = openPayScreen(1, 600).get();
		next.findViewById(R.id.calnoria_id_textView7).performClick();
		Intent history = shadowOf(next).getNextStartedActivity();
		NotificationActivity screenOfHistory = Robolectric.buildActivity(NotificationActivity.class, history).setup().get();
		String shown = ((TextView) screenOfHistory.findViewById(R.id.calnoria_id_textView1)).getText().toString();
		assertTrue(shown.startsWith("订单 " + orderId));
		assertTrue(shown.contains("\n订单日期 "));
	}

	@Test
	public void unpaidOrderSyncTimesOut() throws Exception {
		launchUnionPay(openPayScreen(1, 600).get());
		// The server never marks this order paid. The loop advances the shadow clock 10 s at a
		// time, up to 100 times (1000 s), polling the latch for 50 ms each time. The sync must end
		// in that span without saving any history.
		SyncHandler.sync(app, orderId(), 1);
		// syncDone is posted to the same handler after the sync, so it counts down only once the
		// sync has ended.
		CountDownLatch done = syncDone();

		for (int i = 0; i < 100 && !done.await(50, TimeUnit.MILLISECONDS); i++) {
			ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		}

		assertEquals(0, done.getCount());
		assertEquals("", NotificationActivity.getHistory(app));
	}

	@Test
	public void syncEndsWhenItsServerClosesTheLineAfterOk() throws Exception {
		// A loopback socket on a free port serves as the sync server: it sends one "OK" line and
		// closes. The sync must then end by itself within 10 seconds.
		try (ServerSocket closing = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			SDKConfig.SyncPort = closing.getLocalPort();
			SyncHandler.sync(app, "order-1", 1);
			try (Socket line = closing.accept()) {
				line.getOutputStream().write("OK\n".getBytes());
			}
			assertTrue(syncDone().await(10, TimeUnit.SECONDS));
		}
	}

	@Test
	public void alipayWithoutItsServiceStartsNothing() {
		PayActivity activity = openPayScreen(1, 600).get();
		// The dialog is kept so the test can check that no new dialog appears and no order ID is
		// set after the tap.
		Dialog orderDialog = ShadowDialog.getLatestDialog();

		choose(activity, 0);

		assertEquals(orderDialog, ShadowDialog.getLatestDialog());
		assertNull(PayManager.get().getPayInfo().getOrderID());
	}

	@Test
	public void alipayOrderReachesTheSecurePayerAndItsUnsignedResultIsRefused() {
		installAlipayService();
		PayActivity activity = openPayScreen(1, 600).get();

		// With the service installed, tapping Alipay shows a dialog until the order request
		// answers. Idling the looper runs what was posted after the dialog closes.
		choose(activity, 0);
		Dialog requesting = ShadowDialog.getLatestDialog();
		assertTrue(requesting.isShowing());
		String orderId = orderId();
		AirHost.waitFor(() -> !requesting.isShowing());
		shadowOf(Looper.getMainLooper()).idle();

		// The server records payment type 200. The secure payer's result brings no toast, no
		// finish and no event.
		assertEquals(200, server.getOrder(orderId).paymentType);
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());
		assertTrue(host.events.isEmpty());
	}

	@Test
	public void paidAlipayOrderSyncSavesTheNoticeButOpensNoScreen() {
		installAlipayService();
		// An explicit sync of the paid Alipay order saves the history but starts no activity from
		// the application.
		choose(openPayScreen(1, 600).get(), 0);
		String orderId = orderId();

		server.markPaid(orderId);
		SyncHandler.sync(app, orderId, 1);
		AirHost.waitFor(() -> !NotificationActivity.getHistory(app).isEmpty());

		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
