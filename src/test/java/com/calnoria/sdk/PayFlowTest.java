/*
 * Checks the pay screen that the order request for product 1 at price 600 opens. It covers the
 * labels, the channel order, the saved card config, the details toggle, the quantity total and the
 * empty history. It also covers back as a cancel and the failures from a wrong key or a stopped
 * server, each seen by the host as pay:0.
 */
package com.calnoria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calnoria.sdk.pay.PayManager;
import com.calnoria.sdk.res.PayActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest extends PayServerTestBase {

	private ActivityController<PayActivity> openPayScreen() {
		return openPayScreen(1, 600);
	}

	private static String text(PayActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void orderRequestOpensThePayScreenAndSavesTheCardConfig() {
		PayActivity activity = openPayScreen().get();

		// A price of 600 shows as 6.0, so prices are kept in hundredths.
		assertEquals("商品：60 钻石", text(activity, R.id.calnoria_id_tvName));
		assertEquals("游戏内购买 60 钻石\n客服电话：400-000-0000", text(activity, R.id.calnoria_id_tvMoreInfo));
		assertEquals("单价：6.0 元", text(activity, R.id.calnoria_id_tvPrice));
		assertEquals("总价：6.0 元　余额：0.0", text(activity, R.id.calnoria_id_tvTotalPrice));
		GridView grid = activity.findViewById(R.id.calnoria_id_gridView1);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.append(((HashMap<?, ?>) grid.getAdapter().getItem(i)).get("_channel")).append(' ');
		}
		// Grid order is Alipay, UnionPay, phone card, game card; the other tests choose these by
		// positions 0 to 3.
		assertEquals("支付宝 银联 充值卡 游戏点卡 ", names.toString());

		// The order request's answer saves the card config in the "EGPSDK" preferences: version 3
		// and the phone and game card lists as JSON, with Types SZX and JUNNET.
		SharedPreferences prefs = activity.getSharedPreferences("EGPSDK", Context.MODE_PRIVATE);
		assertEquals("3", prefs.getString("_version", null));
		assertEquals(true, prefs.getString("_yeepaycard_phone", "").contains("\"Type\":\"SZX\""));
		assertEquals(true, prefs.getString("_yeepaycard_game", "").contains("\"Type\":\"JUNNET\""));
	}

	@Test
	public void tappingTheNameTogglesTheDetails() {
		PayActivity activity = openPayScreen().get();
		TextView details = activity.findViewById(R.id.calnoria_id_tvMoreInfo);

		// The first tap shows the details and the second hides them again.
		activity.findViewById(R.id.calnoria_id_tvName).performClick();
		assertEquals(TextView.VISIBLE, details.getVisibility());
		activity.findViewById(R.id.calnoria_id_tvName).performClick();
		assertEquals(TextView.GONE, details.getVisibility());
	}

	@Test
	public void quantityEditUpdatesTheTotalAndTheOrderPrice() {
		PayActivity activity = openPayScreen().get();

		((EditText) activity.findViewById(R.id.calnoria_id_editText1)).setText("3");

		// A quantity of 3 gives 3 × 600 = 1800, shown as 18.0, and also updates the order's price.
		assertEquals("总价：18.0 元　余额：0.0", text(activity, R.id.calnoria_id_tvTotalPrice));
		assertEquals(1800, PayManager.get().getPayInfo().getPrice());
	}

	@Test
	public void historyLinkWithoutHistorySaysNoRecord() {
		PayActivity activity = openPayScreen().get();

		activity.findViewById(R.id.calnoria_id_textView7).performClick();

		// With no saved history, the link shows a toast and starts no activity.
		assertEquals("无记录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backReportsTheCancelAsFailure() {
		ActivityController<PayActivity> screen = openPayScreen();

		// Destroying the screen after back is what delivers the result event.
		screen.get().onBackPressed();
		screen.pause().stop().destroy();

		assertEquals("[pay:0]", host.events.toString());
	}

	@Test
	public void serverDownOrWrongKeyReportsFailureWithoutPayScreen() {
		// The server was built for APP_KEY, so an order under another key fails and the event
		// arrives before any pay screen.
		host.init("wrong-key");
		host.pay(1, 600);
		assertNull(host.awaitPayScreen());
		assertEquals("[pay:0]", host.events.toString());

		host.events.clear();
		// With the server stopped, the correct key fails the same way.
		server.stop();
		host.init(AirHost.APP_KEY);
		host.pay(1, 600);
		assertNull(host.awaitPayScreen());
		assertEquals("[pay:0]", host.events.toString());
	}
}
