/*
 * Shows an HTML note passed in the notifyInfo extra on a screen with no title bar. It also keeps
 * one saved payment note with its date in private preferences. Each save replaces the last pair,
 * and getHistory joins the two or returns an empty string when nothing was saved.
 */
package com.calnoria.sdk.res;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import com.calnoria.sdk.R;

public class NotificationActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calnoria_notification);
		String info = getIntent().getStringExtra("notifyInfo");
		TextView tv = findViewById(R.id.calnoria_id_textView1);
		tv.setText(Html.fromHtml(info));
	}
	
	public static void saveHistory(Context c, String info, String date){
		SharedPreferences.Editor editor = c.getSharedPreferences("HISTORY_PAY", MODE_PRIVATE).edit();
		editor.putString("HISTORY", info);
		// The date is stored with a leading line break and a label, so getHistory can append it
		// directly after the note for HTML display.
		editor.putString("DATE", "<br>订单日期 "+date);
		editor.commit();
	}
	
	public static String getHistory(Context c){
		SharedPreferences pref = c.getSharedPreferences("HISTORY_PAY", MODE_PRIVATE);
		return pref.getString("HISTORY", "")+pref.getString("DATE", "");
	}
}
