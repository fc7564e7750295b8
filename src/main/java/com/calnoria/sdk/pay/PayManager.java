/*
 * Singleton that drives a payment. Callers set the pay info, context and delegate, then call
 * startPay. startPay checks the info and requests an order behind a progress dialog. On success it
 * turns the response into a UI summary and a list of channels, then opens PayActivity. That state
 * stays on the singleton for getUiInfo and getPayChannels. doPay runs a chosen channel's pay, and
 * doRespond reports results to the SDKDelegate when one is set.
 */
package com.calnoria.sdk.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.calnoria.billing.api.API;
import com.calnoria.billing.api.OrderRequestAPI;
import com.calnoria.billing.api.alipay.AliPay;
import com.calnoria.billing.api.unionpay.UnionPay;
import com.calnoria.billing.api.yeepay.YeePayChongZhiKa;
import com.calnoria.billing.info.AgentInfo;
import com.calnoria.billing.info.MultipleResultInfo;
import com.calnoria.billing.info.PaymentTypeInfo;
import com.calnoria.sdk.R;
import com.calnoria.sdk.SDKCallType;
import com.calnoria.sdk.SDKConfig;
import com.calnoria.sdk.SDKDelegate;
import com.calnoria.sdk.SDKResponse;
import com.calnoria.sdk.SDKStaticString;
import com.calnoria.sdk.res.PayActivity;
import com.calnoria.sdk.res.UiInfo;

import java.util.ArrayList;
import java.util.List;

public class PayManager {

	/**
	 * Created lazily by get on its first call. All the state below lives on this one instance.
	 */
	private static PayManager manager;
	private PayInfoBase mInfo;
	private SDKDelegate mSDKDelegate;
	private int mPlatformProductID;
	private Context mContext;
	private List<PayChannel> mChannels;
	protected UiInfo mUiInfo;
	
	private PayManager(){
		
	}
	
	public static PayManager get(){
		if(manager == null){
			manager = new PayManager();
		}
		return manager;
	}

	public PayInfoBase getPayInfo() {
		return mInfo;
	}

	public void setPayInfo(PayInfoBase info) {
		mInfo = info;
	}

	public SDKDelegate getSDKDelegate() {
		return mSDKDelegate;
	}

	public void setSDKDelegate(SDKDelegate callback) {
		mSDKDelegate = callback;
	}

	public int getPlatformProductID() {
		return mPlatformProductID;
	}

	public void setPlatformProductID(int id) {
		this.mPlatformProductID = id;
	}

	public void setPayChannels(List<PayChannel> channels) {
		mChannels = channels;
	}

	public List<PayChannel> getPayChannels(){
		return mChannels;
	}
	
	public static String getAgent(){
		AgentInfo agentInfo = new AgentInfo();
		agentInfo.setAppID(SDKConfig.AppID);
		agentInfo.setChannel(SDKConfig.Channel);
		agentInfo.setVersion(SDKConfig.Version);
		agentInfo.setOS(SDKConfig.SDKOS);
		return agentInfo.toJson();
	}
	
	/**
	 * setPayInfo and setContext must be called first, because mInfo and mContext are used without
	 * null checks. When checkPay returns false, no request is made and the delegate gets
	 * StatusCodePayNotSetAppIDorKey.
	 */
	public void startPay() {
		if(mInfo.checkPay()){
			final Context c = mContext;
			// Both callbacks dismiss this dialog as their first step, so a finished request never
			// leaves it on screen.
			final ProgressDialog pd = ProgressDialog.show(c, "", c.getString(R.string.order_generate));
			
			API api = new OrderRequestAPI();
			api.call(new API.OnAPIRespond() {
	
				@Override
				public void onSucceed(API thisApi) {
					pd.dismiss();
					MultipleResultInfo info = thisApi.getResultInfo(MultipleResultInfo.class);
					
					// Both results are stored before PayActivity is started, so they are already
					// set when that screen launches.
					mUiInfo = resolveUiInfo(info);
					mChannels = resolvePayChannel(info);
					
					Intent intent = new Intent(c, PayActivity.class);
					c.startActivity(intent);
				}
	
				@Override
				public void onError(String errorMsg) {
					pd.dismiss();
					PayManager.get().doRespond(SDKCallType.PAY, SDKStaticString.StatusCodePayRequestPayFail);
				}
			});
			
		}else{
			doRespond(SDKCallType.PAY, SDKStaticString.StatusCodePayNotSetAppIDorKey);
		}
	}
	
	public Context getContext() {
		return mContext;
	}

	public void setContext(Context c) {
		this.mContext = c;
	}

	/**
	 * Maps each payment type ID to a channel object carrying the server's icon URL and name. IDs
	 * 200, 600 and 400 each get their own class, 700 reuses the 600 class with TYPE_GAME, and
	 * unknown IDs are dropped. For example, IDs [200, 999, 700] yield two channels in that order.
	 */
	private List<PayChannel> resolvePayChannel(MultipleResultInfo info){
		List<PayChannel> channels = new ArrayList<PayChannel>();
		
		List<PaymentTypeInfo> paymentTypeInfos = info.getPaymentType();
		for(PaymentTypeInfo paymentTypeInfo : paymentTypeInfos){
			int id = paymentTypeInfo.getID();
			switch(id){
			case 200: //支付宝
				AliPay alipay = new AliPay();
				alipay.setIcon(paymentTypeInfo.getIconUrl());
				alipay.setName(paymentTypeInfo.getName());
				channels.add(alipay);
				break;
			case 600: //易宝充值卡
				YeePayChongZhiKa yeepay = new YeePayChongZhiKa();
				yeepay.setIcon(paymentTypeInfo.getIconUrl());
				yeepay.setName(paymentTypeInfo.getName());
				channels.add(yeepay);
				break;
			case 700: //易宝游戏点卡
				YeePayChongZhiKa yeepayGame = new YeePayChongZhiKa();
				yeepayGame.setIcon(paymentTypeInfo.getIconUrl());
				yeepayGame.setName(paymentTypeInfo.getName());
				yeepayGame.setType(YeePayChongZhiKa.TYPE_GAME);
				channels.add(yeepayGame);
				break;
			case 400: //银联
				UnionPay up = new UnionPay();
				up.setIcon(paymentTypeInfo.getIconUrl());
				up.setName(paymentTypeInfo.getName());
				channels.add(up);
				break;
			default:
				break;
			}
		}
		
		return channels;
	}
	
	/**
	 * Product name, description and service phone come from the server response. The app name
	 * comes from the installed package label, and the price from the current pay info.
	 */
	private UiInfo resolveUiInfo(MultipleResultInfo info){
		String appName = mContext.getPackageManager().getApplicationLabel(
				mContext.getApplicationInfo()).toString();
		return new UiInfo(
				info.getProductName(), 
				appName, 
				info.getProductDesc(),
				mInfo.getPrice(), 
				info.getServiceTel());
	}
	
	public UiInfo getUiInfo() {
		return mUiInfo;
	}
	
	public void doPay(PayChannel channel, IPay.OnPayFinishListener listener){
		channel.pay(listener);
	}
	
	/**
	 * Reports a status code for the given call type. Without a delegate, the result is dropped
	 * silently.
	 */
	public void doRespond(SDKCallType type, int code){
		if(mSDKDelegate != null){
			SDKResponse response = new SDKResponse();
			response.setSDKCallType(type);
			response.setStatusCode(code);
			mSDKDelegate.sdkCallBack(response);
		}
	}
	
	/**
	 * Reports a successful pay, with no status code set on the response.
	 */
	public void doRespond(){
		if(mSDKDelegate != null){
			SDKResponse response = new SDKResponse();
			response.setSDKCallType(SDKCallType.PAY);
			response.setSucceed(true);
			mSDKDelegate.sdkCallBack(response);
		}
	}
}
