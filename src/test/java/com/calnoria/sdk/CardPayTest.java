/*
 * Drives card payments through the card dialog that the pay screen opens, with the SDK pointed at
 * a fresh PayGateServer by the base class before each test. Each test opens the dialog at a grid
 * position (2 for phone cards, 3 for game cards) and waits for the face values to fill the second
 * spinner. It then enters a card and presses the dialog's buttons. Finally it reads the JSON that
 * the server received under the order ID that PayManager holds.
 */
package com.calnoria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnoria.sdk.pay.PayManager;
import com.calnoria.sdk.res.PayActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Phone card (600) and game card (700) payments through YeePayChongZhiKa's card dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest extends PayServerTestBase {
	/**
	 * Lengths of 17 and 18 characters are accepted for the phone card kind here, while a
	 * 4-character number is refused.
	 */
	private static final String PHONE_NUMBER = "12345678901234567";
	private static final String PHONE_PASSWORD = "123456789012345678";

	/**
	 * Set by openCardDialog; every other helper reads dialog, so openCardDialog must run first in
	 * each test.
	 */
	private ActivityController<PayActivity> screen;
	private AlertDialog dialog;

	/**
	 * The latest dialog after the tap is taken as the card dialog. Waiting until the face-value
	 * spinner has an adapter lets the background work finish, so enterCard has items to select.
	 */
	private void openCardDialog(int productId, int price, int position) {
		screen = openPayScreen(productId, price);
		choose(screen.get(), position);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		AirHost.waitFor(() -> spinner(R.id.calnoria_id_spinner2).getAdapter() != null);
	}

	private Spinner spinner(int id) {
		return dialog.findViewById(id);
	}

	/**
	 * Joins the spinner's items with single spaces, for example "10 20 30 50 100" for the first
	 * phone card kind.
	 */
	private String itemsOf(int id) {
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < spinner(id).getAdapter().getCount(); i++) {
			items.append(spinner(id).getAdapter().getItem(i)).append(' ');
		}
		return items.toString().trim();
	}

	/**
	 * faceValue is a position in the second spinner, not an amount: with items 10 20 30 50 100,
	 * position 2 selects 30.
	 */
	private void enterCard(String number, String password, int faceValue) {
		spinner(R.id.calnoria_id_spinner2).setSelection(faceValue);
		((EditText) dialog.findViewById(R.id.calnoria_id_editText2)).setText(number);
		((EditText) dialog.findViewById(R.id.calnoria_id_editText3)).setText(password);
	}

	private void click(int id) {
		dialog.findViewById(id).performClick();
	}

	/**
	 * The summary line of the added-card list: the kind, the total face value and the count.
	 */
	private String addedCards() {
		return ((TextView) dialog.findViewById(R.id.calnoria_id_textView1)).getText().toString();
	}

	/**
	 * The order ID is set only once the order request has answered, so this waits for it before
	 * asking the server what it received under that ID.
	 */
	private JsonObject postedOrder() {
		AirHost.waitFor(() -> PayManager.get().getPayInfo().getOrderID() != null);
		return server.getOrder(PayManager.get().getPayInfo().getOrderID()).request;
	}

	@Test
	public void paidPhoneCardSyncsFinishesAndReportsSuccess() {
		openCardDialog(1, 600, 2);
		// The first spinner lists the phone card kinds, and the second lists the face values of
		// the selected first kind.
		assertEquals("移动充值卡 联通充值卡", itemsOf(R.id.calnoria_id_spinner1));
		assertEquals("10 20 30 50 100", itemsOf(R.id.calnoria_id_spinner2));

		enterCard(PHONE_NUMBER, PHONE_PASSWORD, 0);
		click(R.id.calnoria_id_button1);
		JsonObject order = postedOrder();
		// SZX is the Type of the first phone card kind in the saved card config, and position 0
		// sends CardAmt 10.
		assertEquals("SZX", order.get("FrpID").getAsString());
		assertEquals(PHONE_NUMBER, order.get("CardNumber").getAsString());
		assertEquals("10", order.get("CardAmt").getAsString());
		assertEquals("s1", order.get("ServerName").getAsString());

		// Once the server reports the order paid, the screen finishes by itself; destroying it
		// delivers pay:100 to the host.
		server.markPaid(PayManager.get().getPayInfo().getOrderID());
		AirHost.waitFor(() -> screen.get().isFinishing());
		screen.pause().stop().destroy();
		assertEquals("[pay:100]", host.events.toString());
	}

	@Test
	public void singleCardIsCheckedAgainstTheKindsLengthsAndThePrice() {
		// Price 2500 means 25.0 units, since 600 shows as 6.0. A 10 card falls short of that, and
		// a 30 card covers it.
		openCardDialog(2, 2500, 2);

		// The number is too short, so the length toast comes before any face-value check.
		enterCard("1234", PHONE_PASSWORD, 0);
		click(R.id.calnoria_id_button1);
		assertEquals("卡号密码位数不对", ShadowToast.getTextOfLatestToast());

		enterCard(PHONE_NUMBER, PHONE_PASSWORD, 0);
		click(R.id.calnoria_id_button1);
		assertEquals("卡面额不足以支付订单", ShadowToast.getTextOfLatestToast());
		// A card worth too little leaves the dialog open for another try.
		assertTrue(dialog.isShowing());

		// Position 2 selects 30, which is at least 25, so the order is sent and the dialog closes.
		enterCard(PHONE_NUMBER, PHONE_PASSWORD, 2);
		click(R.id.calnoria_id_button1);
		assertEquals("30", postedOrder().get("CardAmt").getAsString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void unpaidGameCardPollsThenQuitReportsTheFailure() {
		openCardDialog(1, 600, 3);
		// The game card kind has a single entry.
		assertEquals("骏网一卡通", itemsOf(R.id.calnoria_id_spinner1));

		enterCard("1234567890123456", "1234567890123456", 1);
		click(R.id.calnoria_id_button1);
		assertEquals("JUNNET", postedOrder().get("FrpID").getAsString());

		// The server never marks this order paid, so the polling ends in a prompt to keep
		// refreshing or to quit. The negative button quits, and idling the looper runs the posted
		// click.
		AirHost.waitFor(() -> "未获取支付结果，选择继续刷新或退出".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("未获取支付结果，请稍候在游戏中查询", ShadowToast.getTextOfLatestToast());
		// Quitting leaves the pay screen open, so no result event is sent yet.
		assertFalse(screen.get().isFinishing());
	}

	@Test
	public void severalCardsAreAddedRemovedAndPaidTogether() {
		openCardDialog(1, 600, 2);
		// The first press of the second button shows the empty card list with a zero total instead
		// of paying.
		click(R.id.calnoria_id_button2);
		ListView list = dialog.findViewById(R.id.calnoria_id_listView1);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("未选择  合计面额 0 元，共 0 张", addedCards());

		click(R.id.calnoria_id_button2);
		// Paying with an empty list is refused with a toast asking for at least one card.
		assertEquals("至少应添加一张卡", ShadowToast.getTextOfLatestToast());

		// The first button adds the entered card to the list and hides the spinners. The summary
		// starts with the card's kind.
		enterCard(PHONE_NUMBER, PHONE_PASSWORD, 0);
		click(R.id.calnoria_id_button1);
		assertEquals("移动充值卡 合计面额 10 元，共 1 张", addedCards());
		assertEquals(View.GONE, dialog.findViewById(R.id.calnoria_id_spinners).getVisibility());

		// Pressing the first button again shows the spinners for the next card. Position 1 adds
		// 20, giving 10 + 20 = 30 over 2 cards.
		click(R.id.calnoria_id_button1);
		enterCard("22345678901234567", PHONE_PASSWORD, 1);
		click(R.id.calnoria_id_button1);
		assertEquals("移动充值卡 合计面额 30 元，共 2 张", addedCards());

		// A long press on row 0 and a confirm remove the 10 card, leaving 30 - 10 = 20 over 1
		// card.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("移动充值卡 合计面额 20 元，共 1 张", addedCards());

		// Adding a 10 card and then pressing the second button pays the list. Numbers and amounts
		// are joined by commas in list order, so the amounts read "20,10".
		click(R.id.calnoria_id_button1);
		enterCard("32345678901234567", PHONE_PASSWORD, 0);
		click(R.id.calnoria_id_button1);
		click(R.id.calnoria_id_button2);
		JsonObject order = postedOrder();
		assertEquals("22345678901234567,32345678901234567", order.get("CardNumber").getAsString());
		assertEquals("20,10", order.get("CardAmt").getAsString());
	}
}
