/*
 * Stand-in for UnionPay's payment plugin, which no registry serves: launching it opens the plugin
 * screen of this folder, a billing stand-in that always answers unpaid.
 */
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PluginHelper {
	public static final int REQUEST_PAY = 10;

	/**
	 * Opens the plugin for a result with the order bundle ("xml" holds the order XML); its result
	 * bundle's "xml" holds the answer with its respCode.
	 */
	public static void LaunchPlugin(Activity activity, Bundle bundle) {
		Intent intent = new Intent(activity, PluginActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, REQUEST_PAY);
	}
}
