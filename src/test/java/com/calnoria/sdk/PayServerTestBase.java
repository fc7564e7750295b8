package com.calnoria.sdk;

import android.widget.GridView;

import com.calnoria.sdk.res.PayActivity;
import com.calnoria.sdk.util.SyncHandler;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import paygate.PayGateServer;

/**
 * Tests that run the SDK against the stand-in pay-gate server, from the AIR host's payMethod.
 */
public abstract class PayServerTestBase {
	protected PayGateServer server;
	protected AirHost host;

	@Before
	public void startServer() throws Exception {
		server = new PayGateServer(AirHost.APP_ID, AirHost.APP_KEY);
		server.start();
		AirHost.pointSdkAt(server);
		host = new AirHost();
	}

	/**
	 * Lets a waiting order sync time out before the server goes, and waits for it to end.
	 */
	@After
	public void stopServer() throws Exception {
		ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
		server.stop();
		syncDone().await(10, TimeUnit.SECONDS);
	}

	/**
	 * Counts down once the sync thread has ended what was queued on it before.
	 */
	protected static CountDownLatch syncDone() {
		CountDownLatch done = new CountDownLatch(1);
		SyncHandler.getHandler().post(done::countDown);
		return done;
	}

	protected ActivityController<PayActivity> openPayScreen(int productId, int price) {
		host.init(AirHost.APP_KEY);
		host.pay(productId, price);
		return host.awaitPayScreen();
	}

	/**
	 * Taps the pay screen's channel at the given position.
	 */
	protected static void choose(PayActivity activity, int position) {
		GridView grid = activity.findViewById(R.id.calnoria_id_gridView1);
		grid.performItemClick(null, position, position);
	}
}
