/*
 * Stand-in for UnionPay's payment plugin screen. Billing stand-in: no payment is made, so every
 * answer carries a respCode other than 0000 for the order it was given.
 */
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PluginActivity extends Activity {
	public static final String RESP_UNPAID = "9999";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		byte[] order = getIntent().getByteArrayExtra("xml");
		String orderXml = order == null ? "" : new String(order);
		String orderId = between(orderXml, "<merchantOrderId>", "</merchantOrderId>");
		String answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"LanchPay.Rsp\">"
				+ "<merchantOrderId>" + orderId + "</merchantOrderId>"
				+ "<respCode>" + RESP_UNPAID + "</respCode><respDesc>not paid</respDesc></upomp>";
		Intent result = new Intent();
		result.putExtra("xml", answer.getBytes());
		setResult(RESULT_OK, result);
		finish();
	}

	private static String between(String text, String open, String close) {
		int start = text.indexOf(open);
		int end = text.indexOf(close);
		return start < 0 || end < start ? "" : text.substring(start + open.length(), end);
	}
}
