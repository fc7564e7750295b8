/*
 * Queries the status of the current order and turns the reply into a QueryOrderInfo for a
 * single-method callback. The order ID is encrypted into the V parameter. Each
 * call(QueryOrderRespond) sets the URL, the parameters and the internal listener before it starts
 * the request.
 */
package com.calnoria.billing.api;

import com.google.gson.Gson;
import com.calnoria.billing.info.QueryOrderInfo;
import com.calnoria.sdk.pay.PayInfoBase;
import com.calnoria.sdk.pay.PayManager;

public class QueryOrderAPI extends API {
	public interface QueryOrderRespond{
		public void onRespond(QueryOrderInfo info);
	}
	public static String EGP_API_QueryOrder = "http://api.paygate-cn.example/billing/QueryOrder";
	public static final String EGP_API_QueryOrder_Test = "http://testapi.paygate-cn.example/billing/QueryOrder";

	private QueryOrderRespond respond;
	
	private API.OnAPIRespond onRespond = new OnAPIRespond() {
		@Override
		public void onSucceed(API thisApi) {
			QueryOrderInfo info = new Gson().fromJson(thisApi.getResponse() , QueryOrderInfo.class);
			respond.onRespond(info);
		}
		
		@Override
		public void onError(String errorMsg) {
			// Failure reaches the caller as a null info, so the callback has to handle null.
			respond.onRespond(null);
		}
	};
	public QueryOrderAPI() {
		super();
	}
	public void call(QueryOrderRespond respond){
		this.respond = respond;
		PayInfoBase info = PayManager.get().getPayInfo();
		setUrl(EGP_API_QueryOrder);
		setVInfo(info.getOrderID());
		setOnRespond(onRespond);
		call();
	}
}
