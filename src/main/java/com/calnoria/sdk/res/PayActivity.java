/*
 * Builds the payment screen from the UI info and the channel list held by PayManager. It shows the
 * product name, a description that the name toggles, the unit price, and an editable quantity that
 * recomputes the total and writes it into PayManager's pay info. A grid of channels starts a
 * payment on tap, and a link opens the last saved payment note. A payment counts as done when a
 * channel reports success or a UnionPay result parses. onDestroy then sends PayManager either that
 * result or a cancel.
 */
package com.calnoria.sdk.res;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoria.billing.api.unionpay.UnionPay;
import com.calnoria.sdk.R;
import com.calnoria.sdk.SDKCallType;
import com.calnoria.sdk.SDKStaticString;
import com.calnoria.sdk.pay.IPay;
import com.calnoria.sdk.pay.PayChannel;
import com.calnoria.sdk.pay.PayManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayActivity extends Activity {

	private UiInfo mInfo;
	/**
	 * Starting quantity put into the edit box, which in turn triggers the first total.
	 */
	private int mQuantity = 1;
	/**
	 * Shown as the balance figure on the total line; nothing in this class changes it from zero.
	 */
	private int mBalance = 0;
	private List<PayChannel> mChannels;
	/**
	 * Set on success and read in onDestroy to pick between the result response and the cancel
	 * response.
	 */
	protected boolean mFinished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calnoria_activity_pay);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);

		mInfo = PayManager.get().getUiInfo();
		mChannels = PayManager.get().getPayChannels();

		initName(mInfo.name);
		initMoreInfo(mInfo.des, mInfo.tel);
		initPrice(mInfo.price);
		// Must follow the mInfo assignment and initPrice, because setting the text fires the
		// watcher, which computes the total from mInfo.price.
		initQuantity(mQuantity);
		initPayChannel(mChannels);
		initHistory();
		// PayManager is given this activity here, and again in the tap handler before each
		// payment.
		PayManager.get().setContext(this);
	}

	private void initHistory() {
		TextView history = findViewById(R.id.calnoria_id_textView7);
		history.setClickable(true);
		history.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String info = NotificationActivity.getHistory(PayActivity.this);
				// getHistory gives an empty string when no note was ever saved, so that case shows
				// a toast instead of opening an empty note screen.
				if("".equals(info)){
					Toast.makeText(PayActivity.this, "无记录", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(PayActivity.this, NotificationActivity.class);
					intent.putExtra("notifyInfo", info);
					startActivity(intent);
				}
			}
		});
	}

	private void initName(String name) {
		TextView tv = findViewById(R.id.calnoria_id_tvName);
		String s = String.format(getString(R.string.product_name), name);
		tv.setText(s);
		tv.setClickable(true);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView tv = findViewById(R.id.calnoria_id_tvMoreInfo);
				if (tv.getVisibility() == View.GONE) {
					tv.setVisibility(View.VISIBLE);
				} else {
					tv.setVisibility(View.GONE);
				}
			}
		});
	}

	private void initMoreInfo(String des, String tel) {
		TextView tv = findViewById(R.id.calnoria_id_tvMoreInfo);
		String s = String.format(getString(R.string.more_info), des, tel);
		tv.setText(s);
	}

	private void initPrice(int price) {
		TextView tv = findViewById(R.id.calnoria_id_tvPrice);
		// Prices are whole hundredths, so 1250 displays as 12.5; Html.fromHtml renders the red
		// font span.
		String s = String.format(getString(R.string.product_price), makeRed(price / 100.0));
		tv.setText(Html.fromHtml(s));
	}

	private String makeRed(double f) {
		// A double prints in Java's default form, so 12.5 appears as 12.5 rather than 12.50.
		return "<font color=\"#ff0000\">" + f + "</font>";
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Empty text is skipped, so clearing the box keeps the previous total and stored
			// price.
			if (s != null && s.length()>0) {
				int quantity = Integer.valueOf(s.toString());
				updateTotalPrice(quantity, mBalance);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	private void initQuantity(int quantity) {
		EditText et = findViewById(R.id.calnoria_id_editText1);
		et.addTextChangedListener(watcher);
		String s = String.valueOf(quantity);
		et.setText(s);
	}

	private void updateTotalPrice(int quantity, int balance) {
		TextView tv = findViewById(R.id.calnoria_id_tvTotalPrice);
		// For example, price 1250 and quantity 3 give 3750, which is shown as 37.5 and stored as
		// the amount to charge.
		int totalPrice = mInfo.price * quantity;
		// The int balance widens to a double, so the default zero shows as 0.0.
		String s = String.format(getString(R.string.total_price), makeRed(totalPrice / 100.0), makeRed(balance));
		tv.setText(Html.fromHtml(s));
		PayManager.get().getPayInfo().setPrice(totalPrice);
	}

	private AdapterView.OnItemClickListener doPayListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PayManager.get().setContext(PayActivity.this);
			// The grid position indexes mChannels directly because the adapter rows were built
			// from that list in the same order.
			PayManager.get().doPay(mChannels.get(position), onPayFinishedlistener);
		}
	};
	
	private IPay.OnPayFinishListener onPayFinishedlistener = new IPay.OnPayFinishListener() {

		@Override
		public void onPayFinish(Boolean isSucceed, String message) {
			// Only success closes the screen; on failure the user stays and can pick another
			// channel, and the message is shown either way.
			if (isSucceed) {
				mFinished = true;
				finish();
			}
			Toast.makeText(PayActivity.this, message, Toast.LENGTH_LONG).show();
		}
	};

	private void initPayChannel(List<PayChannel> channels) {
		Log.e("EGPSDK","init paych");
		GridView gv = findViewById(R.id.calnoria_id_gridView1);
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// Each row keeps the channel object itself under _img, so the binder below can give it the
		// ImageView to fill.
		for (PayChannel channel : channels) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("_channel", channel.getName());
			map.put("_img", channel);
			data.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.calnoria_list_item, new String[] { "_channel", "_img" },
				new int[] { R.id.calnoria_id_iconText, R.id.calnoria_id_icon });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// The channel fills the icon; returning false for other views lets SimpleAdapter
				// set the name text itself.
				if (view instanceof ImageView) {
					ImageView img = (ImageView) view;
					PayChannel channel = (PayChannel) data;
					channel.attachImage(img);
					return true;
				}
				return false;
			}
		});
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(doPayListener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Any exception here, including a null Intent or a throw from parsing, counts as not
			// completed and leaves the screen open.
			Bundle bundle = data.getExtras();
			UnionPay.parse(bundle);
			mFinished = true;
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "支付未完成", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Without the success flag, the caller receives the pay-cancel status for the PAY call.
		if(mFinished){
			PayManager.get().doRespond();
		}else{
			PayManager.get().doRespond(SDKCallType.PAY, SDKStaticString.StatusCodePayCancel);
		}
		super.onDestroy();
	}
}
