/*
 * Prints the functions, the pay screen's labels, the channel names and the status events that one
 * init-and-pay for product 1 at price 600 produces.
 */
package com.calnoria.sdk;

import android.widget.GridView;
import android.widget.TextView;

import com.calnoria.sdk.res.PayActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import paygate.PayGateServer;

/**
 * Plays the AIR app: loads the extension, inits it, pays for product 1 against the stand-in
 * pay-gate server, prints the pay screen, presses back and prints the result event.
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

	@Test
	public void run() throws Exception {
		// The server is built with the same app ID and key the host inits with; any other key
		// makes the order request fail.
		PayGateServer server = new PayGateServer(AirHost.APP_ID, AirHost.APP_KEY);
		server.start();
		AirHost.pointSdkAt(server);
		AirHost host = new AirHost();
		System.out.println("functions: " + host.context.getFunctions().keySet());
		host.init(AirHost.APP_KEY);
		host.pay(1, 600);

		ActivityController<PayActivity> screen = host.awaitPayScreen();
		PayActivity activity = screen.get();
		for (int id : new int[] { R.id.calnoria_id_tvName, R.id.calnoria_id_tvPrice, R.id.calnoria_id_tvTotalPrice }) {
			System.out.println(((TextView) activity.findViewById(id)).getText());
		}
		GridView channels = activity.findViewById(R.id.calnoria_id_gridView1);
		for (int i = 0; i < channels.getAdapter().getCount(); i++) {
			// Each grid item is a map whose "_channel" entry holds the channel name shown.
			System.out.println("channel: " + ((Map<?, ?>) channels.getAdapter().getItem(i)).get("_channel"));
		}

		// Pressing back and destroying the screen makes the SDK report the cancel, which prints as
		// pay:0.
		activity.onBackPressed();
		screen.pause().stop().destroy();
		System.out.println("status events: " + host.events);
		server.stop();
	}
}
