/*
 * Requests a new order. The constructor reads the current pay info from PayManager and posts its
 * order request data with a payment-type marker and the YeePay card version. When the decrypted
 * reply carries YeePay card info, the response goes to YeePayCardConfig with the original listener
 * instead of the normal callback.
 */
package com.calnoria.billing.api;

import com.calnoria.billing.api.yeepay.YeePayCardConfig;
import com.calnoria.billing.info.MultipleResultInfo;
import com.calnoria.sdk.pay.PayInfoBase;
import com.calnoria.sdk.pay.PayManager;

public class OrderRequestAPI extends API {
	public static String EGP_API_OrderRequest = "http://api.paygate-cn.example/billing/MultipleServlet";
	public static final String EGP_API_OrderRequest_Test = "http://testapi.paygate.example/billing/PayOrderRequest";
	private static final String TYPE_PAYMENT_TYPE = "PaymentType";

	public OrderRequestAPI() {
		PayInfoBase info = PayManager.get().getPayInfo();
		setUrl(EGP_API_OrderRequest);
		setVInfo(info.getOrderReqInfo());
		// Added after setVInfo, which would otherwise clear these pairs.
		addPair("T",TYPE_PAYMENT_TYPE);
		addPair("YeePayCardVersion", YeePayCardConfig.getVersion());
	}

	@Override
	public void doRespond() {
		if (isSucceed()) {
			MultipleResultInfo result = getResultInfo(MultipleResultInfo.class);
			if (result.isYeePayCardInfo()) {
				new YeePayCardConfig().config(this,getOnRespond());
				return;
			}
		}
		super.doRespond();
	}
}
