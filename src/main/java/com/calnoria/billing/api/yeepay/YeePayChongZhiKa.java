/*
 * Shows a dialog for paying with one or more prepaid cards, checks each card number and password
 * length against the limits of the chosen card type, and posts the cards as comma-joined lists to
 * an order request endpoint. The server's answer either syncs the order at once or starts polling
 * with YeePayQuery; every path ends in doFinish, which reports to the listener passed to pay().
 * pay() must run first, because it sets the context, the card list and the running total that the
 * dialog handlers share. The field type is the card type sent with the order: the spinner handler
 * sets it, and okListener or addCard sets it again before posting.
 */
package com.calnoria.billing.api.yeepay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnoria.billing.api.API;
import com.calnoria.billing.info.PayInfo;
import com.calnoria.sdk.R;
import com.calnoria.sdk.pay.IPay;
import com.calnoria.sdk.pay.PayChannel;
import com.calnoria.sdk.pay.PayInfoBase;
import com.calnoria.sdk.pay.PayManager;
import com.calnoria.sdk.util.JSONUtil;
import com.calnoria.sdk.util.SyncHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YeePayChongZhiKa extends PayChannel {
	/**
	 * Order request endpoint used by doPost; it is public, static and not final, so it can be
	 * replaced before pay() is called.
	 */
	public static String EGP_API_YeePayOrderRequest = "https://api.billing-cn.example/billing/partner/YeePay/PayOrderRequest";
	private IPay.OnPayFinishListener listener;

	/**
	 * Picks which list getTypeAdapter loads: TYPE_CARD loads phone cards and any other value loads
	 * game cards; it only takes effect if set before pay(), since the adapter is built once in
	 * initView.
	 */
	private int mType = TYPE_CARD;

	public void setType(int type) {
		this.mType = type;
	}

	public static final int TYPE_CARD = 1;
	public static final int TYPE_GAME = 2;
	
	/**
	 * Cards collected for the current payment, in the order added; positions line up with mData
	 * rows, which removeCard depends on.
	 */
	private List<Card> cards;
	private Context context;


	@Override
	public boolean pay(IPay.OnPayFinishListener listener) {
		this.listener = listener;
		cards = new ArrayList<Card>();
		context = PayManager.get().getContext();
		mTotalAmt = 0;
		initView();
		return true;
	}
	
	private AlertDialog dialog;

	private void initView() {
		// The context is cast to Activity, so PayManager's context must be an Activity for the
		// inflater call to work.
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.calnoria_dialog_card, null);
		
		dialog = new AlertDialog.Builder(context).show();
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditTexts in the custom content view open the
		// soft keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);// 弹出键盘
		dialog.setContentView(view);
		
		tv = view.findViewById(R.id.calnoria_id_textView1);
		lv = view.findViewById(R.id.calnoria_id_listView1);
		spinners = view.findViewById(R.id.calnoria_id_spinners);
		editors = view.findViewById(R.id.calnoria_id_editors);

		s1 = view.findViewById(R.id.calnoria_id_spinner1);
		s1.setAdapter(getTypeAdapter());
		s1.setOnItemSelectedListener(itemSelector);

		s2 = view.findViewById(R.id.calnoria_id_spinner2);
		et1 = view.findViewById(R.id.calnoria_id_editText2);
		et2 = view.findViewById(R.id.calnoria_id_editText3);

		btn1 = view.findViewById(R.id.calnoria_id_button1);
		btn2 = view.findViewById(R.id.calnoria_id_button2);

		btn1.setOnClickListener(okListener);
		btn2.setOnClickListener(addAnotherListener);
	}

	/**
	 * Single-card path: the order price is compared against the card's face value times 100, e.g.
	 * price 3000 with a card of 50 gives 3000 > 5000, which is false, so the card is accepted and
	 * posted.
	 */
	private View.OnClickListener okListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Card card = checkCard();
			if (card != null) {
				if (PayManager.get().getPayInfo().getPrice() > Integer.parseInt(card.amt) * 100) {
					Toast.makeText(context, "卡面额不足以支付订单", Toast.LENGTH_LONG).show();
				} else {
					cards.add(card);
					// Fixes the posted card type from the spinner position; mTypedCards shares its
					// indexes with s1's items.
					type = mTypedCards.get(s1.getSelectedItemPosition()).getType();
					doPost();
					dialog.dismiss();
				}
			} else {
				Toast.makeText(context, "卡号密码位数不对", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Switches the dialog to multi-card mode. Both buttons get new listeners here, so this handler
	 * runs at most once per dialog: btn1 then adds cards and btn2 pays.
	 */
	private View.OnClickListener addAnotherListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			lv.setVisibility(View.VISIBLE);
			// A long press on a listed card asks for confirmation, then removes that card by its
			// row position.
			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int p, long id) {
					new AlertDialog.Builder(context)
					.setMessage("从已经添加卡中删除?")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeCard(p);
						}
					}).show();
					return false;
				}
			});
			tv.setVisibility(View.VISIBLE);
			// The format string takes the card type name, the running total and the card count; it
			// starts at "none selected", 0 and 0.
			tv.setText(context.getString(R.string.calnoria_add_type, "未选择 ", 0 ,0));

			mData = new ArrayList<HashMap<String, String>>();
			// Each row shows the map's "cardno" and "password" values in text1 and text2 of the
			// two-line item, following the from/to arrays.
			mAdapter = new SimpleAdapter(context, mData, android.R.layout.simple_expandable_list_item_2, from, to);
			mAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				public boolean setViewValue(View view, Object data, String textRepresentation) {
					if (view instanceof TextView) {
						((TextView) view).setTextColor(0xff443c39);
					}
					return false;
				}
			});
			lv.setAdapter(mAdapter);

			// 按键
			btn1.setText("添加");
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles between two states. When the inputs are hidden, a click shows them
					// again. Otherwise the card is validated and added, and the inputs are hidden
					// until the next click.
					if (spinners.getVisibility() == View.GONE) {
						btn1.setText("添加");
						spinners.setVisibility(View.VISIBLE);
						editors.setVisibility(View.VISIBLE);
					} else {
						Card card = checkCard();
						if (card != null) {
							btn1.setText("再添加");
							spinners.setVisibility(View.GONE);
							editors.setVisibility(View.GONE);
							addCard(card);
						} else {
							Toast.makeText(context, "卡号密码位数不对，添加失败", Toast.LENGTH_LONG).show();
						}
					}
				}
			});

			btn2.setText("支付");
			btn2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (cards.size() == 0){
						Toast.makeText(context, "至少应添加一张卡", Toast.LENGTH_LONG).show();
					}else if (PayManager.get().getPayInfo().getPrice() > mTotalAmt * 100) {
						Toast.makeText(context, "卡面额不足以支付订单", Toast.LENGTH_LONG).show();
					} else {
						doPost();
						dialog.dismiss();
					}
				}
			});
		}
	};
	
	/**
	 * Removes the card from cards and mData at the same position and subtracts its face value from
	 * mTotalAmt inside the label update, e.g. total 70 minus a card of 20 shows 50.
	 */
	private void removeCard(int p) {

		Card card = cards.remove(p);
		mData.remove(p);
		mAdapter.notifyDataSetChanged();
		tv.setText(context.getString(R.string.calnoria_add_type, mSelectedCard.getName(), mTotalAmt -= Integer.valueOf(card.amt), cards.size()));
	}

	private Spinner s1;
	private Spinner s2;
	private LinearLayout spinners;
	private LinearLayout editors;
	private EditText et1;
	private EditText et2;
	private Button btn1;
	private Button btn2;
	private ListView lv;
	TextView tv;

	protected SimpleAdapter mAdapter;
	protected ArrayList<HashMap<String, String>> mData;

	private int mTotalAmt;

	/**
	 * Set by itemSelector on each type choice; checkCard reads its length limits and the labels
	 * read its name.
	 */
	private YeePayCardInfo mSelectedCard;
	private List<YeePayCardInfo> mTypedCards;

	/**
	 * On a type choice, rebuilds the denomination spinner from the comma-separated moneys string
	 * (e.g. "10,20,50" gives three entries). It also sets the hints to show the minimum lengths
	 * and caps typing at the maximum lengths.
	 */
	private AdapterView.OnItemSelectedListener itemSelector = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			mSelectedCard = mTypedCards.get(position);
			type = mSelectedCard.getType();
			String[] moneys = mSelectedCard.getMoneys().split(",");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, moneys);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s2.setAdapter(adapter);

			et1.setHint(String.format("卡号,最少%d位", mSelectedCard.getMinNumber()));
			et2.setHint(String.format("密码,最少%d位", mSelectedCard.getMinPassWord()));

			// LengthFilter stops input beyond the maximum; the minimum is enforced only in
			// checkCard.
			et1Filters[0] = new InputFilter.LengthFilter(mSelectedCard.getMaxNumber());
			et2Filters[0] = new InputFilter.LengthFilter(mSelectedCard.getMaxPassWord());

			et1.setFilters(et1Filters);
			et2.setFilters(et2Filters);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Loads the card type list for mType into mTypedCards and returns an adapter of their names,
	 * in the same order.
	 */
	private ArrayAdapter<String> getTypeAdapter() {
		if (mType == TYPE_CARD)
			mTypedCards = YeePayCardConfig.getPhoneCards();
		else
			mTypedCards = YeePayCardConfig.getGameCards();
		ArrayList<String> data = new ArrayList<String>();
		for (YeePayCardInfo info : mTypedCards) {
			data.add(info.getName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		return adapter;
	}

	/**
	 * Builds a Card from the selected denomination and the typed number and password. It returns
	 * null unless both lengths fall inside the inclusive limits of mSelectedCard, e.g. with limits
	 * 15 to 17 a 16-digit number passes and a 14-digit one does not.
	 */
	private Card checkCard() {
		String amt = s2.getSelectedItem().toString();
		String cardno = et1.getText().toString();
		String pwd = et2.getText().toString();
		int cardLength = cardno.length();
		int pwdLength = pwd.length();

		YeePayCardInfo card = mSelectedCard;

		if (cardLength <= card.getMaxNumber() && cardLength >= card.getMinNumber() && pwdLength <= card.getMaxPassWord() && pwdLength >= card.getMinPassWord())
			return new Card(amt, cardno, pwd);
		else
			return null;
	}

	private void addCard(Card card) {
		// Only the first card sets the type; s1 is hidden below, so every later card keeps the
		// same type, which matches the single FrpID field sent with the order.
		if (cards.size() == 0)
			type = mTypedCards.get(s1.getSelectedItemPosition()).getType();
		cards.add(card);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cardno", card.cardno);
		map.put("password", card.pwd);
		mData.add(map);
		mAdapter.notifyDataSetChanged();

		// Adds the face value to mTotalAmt inside the label update, so the label always shows the
		// new total and count.
		tv.setText(context.getString(R.string.calnoria_add_type, mSelectedCard.getName(), mTotalAmt += Integer.valueOf(card.amt), cards.size()));
		s1.setVisibility(View.GONE);
		s2.setSelection(0);
		et1.setText("");
		et2.setText("");

	}

	private int[] to = new int[] {
			android.R.id.text1, android.R.id.text2
		};
	private String[] from = new String[] {
			"cardno", "password"
		};
	/**
	 * Single-element filter arrays, reused and overwritten on each type choice.
	 */
	InputFilter[] et1Filters = new InputFilter[1];
	InputFilter[] et2Filters = new InputFilter[1];

	protected ProgressDialog progress;
	private String type;

	
	
	// /////////////////////////////////////////////////////// API //////////////////////////////////////////////
	private void doFinish(boolean isSucceed, String message) {
		// progress must already exist; doFinish is reached only after doPost has created it.
		progress.dismiss();
		if (this.listener != null)
			this.listener.onPayFinish(isSucceed, message);
	}

	/**
	 * 支持多张
	 */
	private void doPost() {
		PayInfoBase info = PayManager.get().getPayInfo();
		String amts = "";
		String cardnos = "";
		String pwds = "";
		// One card is sent as is. Several are comma-joined with a leading comma that substring(1)
		// drops, e.g. amounts 10 and 20 give ",10,20" and then "10,20". Callers post only with at
		// least one card, since substring(1) on an empty string would throw.
		if (cards.size() == 1) {
			Card card = cards.get(0);
			amts = card.amt;
			cardnos = card.cardno;
			pwds = card.pwd;
		} else {
			for (Card card : cards) {
				amts += "," + card.amt;
				cardnos += "," + card.cardno;
				pwds += "," + card.pwd;
			}
			amts = amts.substring(1);
			cardnos = cardnos.substring(1);
			pwds = pwds.substring(1);
		}

		progress = new ProgressDialog(context);
		progress.setMessage(context.getString(R.string.pay_paying));
		// The progress dialog cannot be cancelled, so it stays up until syncOrder, yeePayQuery or
		// doFinish dismisses it.
		progress.setCancelable(false);
		progress.show();
		// The orderID argument is not stored here; the order fields come from the copy of the
		// current pay info made in the YeePayInfo constructor.
		YeePayInfo yeepay = new YeePayInfo(info.getOrderID(), amts, cardnos, pwds, type);
		System.out.println("frp type --> " + type);
		API api = new API();
		api.setUrl(EGP_API_YeePayOrderRequest);
		api.setVInfo(yeepay.toJson());
		api.setOnRespond(respond);
		api.call();
	}
	
	/**
	 * Response callback of the order request
	 */
	public API.OnAPIRespond respond = new API.OnAPIRespond() {

		@Override
		public void onSucceed(API thisApi) {
			String result = thisApi.getResponse();
			Log.e("EGPSDK", result);
			YeePayResultInfo info = new Gson().fromJson(result, YeePayResultInfo.class);
			// The server's order ID replaces the stored one before either branch runs, so
			// syncOrder and YeePayQuery both use the server's ID.
			PayManager.get().getPayInfo().setOrderID(info.getOrderID());
			if (info.isSuccess()) {
				syncOrder();
			} else {
				yeePayQuery();
			}
		}

		@Override
		public void onError(String errorMsg) {
			// A failed request ends the payment as failed, with a server-request-failed message.
			doFinish(false, "服务器请求失败");
		}

	};
	
	/**
	 * Reuses the progress dialog with a waiting message and polls the order. If polling gives up,
	 * the user can either poll again (recall resets the retry count) or finish with a failure that
	 * suggests checking later in the game.
	 */
	private void yeePayQuery() {
		progress.dismiss();
		progress.setMessage("正在等待支付结果");
		progress.show();
		YeePayQuery yeepay = new YeePayQuery();
		yeepay.call(new YeePayQuery.YeePayRespond() {
			
			@Override
			public void onRespond(boolean succeed) {
				if (succeed) {
					syncOrder();
				} else {
					new AlertDialog.Builder(context).setPositiveButton(R.string.Ensure, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							yeepay.recall();
						}
					}).setNegativeButton(R.string.Cancel, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doFinish(false, "未获取支付结果，请稍候在游戏中查询");
						}
					})
					.setMessage("未获取支付结果，选择继续刷新或退出").setCancelable(false).show();
				}
			}
			
		});
	}
	
	/**
	 * Hands the order ID to SyncHandler and reports success, which here means the payment was
	 * submitted, not confirmed.
	 */
	private void syncOrder() {
		progress.dismiss();
		String orderid = PayManager.get().getPayInfo().getOrderID();
		SyncHandler.sync(context.getApplicationContext(), orderid , 10);
		doFinish(true, "支付已提交,支付完成后将及时通知您!");
	}

	//////////////////////// model ///////////////////////////////////
	
	class Card {
		final String amt;
		final String cardno;
		final String pwd;

		public Card(String amt, String cardno, String pwd) {
			this.amt = amt;
			this.cardno = cardno;
			this.pwd = pwd;
		}
	}
	
	/**
	 * Request body for the order call. The constructor sets only the card lists, the type and
	 * VerifyAmt=true; the remaining fields declared here stay null, and the inherited fields come
	 * from the copied pay info.
	 */
	class YeePayInfo extends PayInfo {

		private String CardAmt; // 否 Int 面值列表，当充多张卡的时候用逗号分开,面值
		private String CardNumber; // 否 string 需要充值的卡号列表，当充多张卡的时候用逗号分开,卡号
		private String CardPassWord; // 否 string 需要充值的卡密列表，当充多张卡的时候用逗号分开,密码
		private String FrpID; // 是 string 卡类型eg:SZX
		private boolean VerifyAmt; // 是 bool 是否校验卡面额,ture

		private String Ext; // 否 string 扩展字段
		private String ProductDesc; // 否 string 商品描述
		private String ProductName; // 否 string 商品名称
		private String ProductType; // 否 int
									// 商品种类，当为1（虚拟产品）的时候，ProductName和ProductDesc可以为空，当为0（实体产品）的时候，ProductName和ProductDesc不可以为空
		
		private String SyncUrl; // 否 string 服务器通知地址
									// 如果指定回调地址（SyncUrl）则系统会无需查询阶段回调处理结果否则需要查询二次确认是否支付成功(不指定的话可以采取轮询的机制进行交易状态的判断)

		public YeePayInfo(String orderID, String cardAmt, String cardNumber,
				String cardPassWord, String payType) {
			
			// Copies the current pay info from PayManager into the inherited fields.
			super(PayManager.get().getPayInfo());
			
			this.CardAmt = cardAmt;
			this.CardNumber = cardNumber;
			this.CardPassWord = cardPassWord;
			this.FrpID = payType;
			this.VerifyAmt = true;
		}

		@Override
		public String toJson() {
			return JSONUtil.toJson(this);
		}
	}
	
	
	
}
