/*
 * Runs an Alipay payment. If the secure-pay helper detects the client, pay shows a progress dialog
 * and posts the current pay info to the Alipay order endpoint. On success, the reply supplies the
 * order ID, which is stored back into the pay info, and the signed data, which is handed to
 * MobileSecurePayer. MobileSecurePayer reports back through mHandler, which parses the result
 * status and checks the signature. On status 9000 it syncs the order and reports success. Network
 * failure or an exception reports failure.
 */
package com.calnoria.billing.api.alipay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.calnoria.billing.api.API;
import com.calnoria.sdk.pay.IPay;
import com.calnoria.sdk.pay.PayChannel;
import com.calnoria.sdk.pay.PayManager;
import com.calnoria.sdk.res.PayActivity;
import com.calnoria.sdk.util.Log;
import com.calnoria.sdk.util.SyncHandler;

/**
 * 对外接口AlixPay
 * 
 */
public class AliPay extends PayChannel {
    public static String EGP_API_AliPayOrderRequest = "http://api.paygate.example/billing/partner/AliPay/PayOrderRequest";
    private ProgressDialog mPd;
    @Override
    public boolean pay(final IPay.OnPayFinishListener listener) {
        this.listener = listener;
        Context c = PayManager.get().getContext();
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(c);
        boolean isMobile_spExist = mspHelper.detectMobile_sp();
        // If the client is not detected, no request is made and no listener call happens from
        // here; pay returns true either way.
        if (isMobile_spExist) {
            mPd = ProgressDialog.show(c, "", "正在请求支付", true, false);
            callAliPay();
        }
        return true;
    }
    private void callAliPay() {
        API api = new API();
        api.setUrl(EGP_API_AliPayOrderRequest);
        api.setVInfo(PayManager.get().getPayInfo().toJson());
        api.setOnRespond(onRespond);
        api.call();
    }
    private API.OnAPIRespond onRespond = new API.OnAPIRespond() {
        @Override
        public void onSucceed(API thisApi) {
            mPd.dismiss();
            // The order ID is saved before paying because the handler later reads it back for
            // SyncHandler.sync.
            AliPayOrderRequestResultInfo info = new Gson().fromJson(thisApi.getResponse(), AliPayOrderRequestResultInfo.class);
            PayManager.get().getPayInfo().setOrderID(info.getOrderID());
            String data = info.getSignData();
            MobileSecurePayer msp = new MobileSecurePayer();
            boolean bRet = msp.pay(data, mHandler, AlixId.RQF_PAY, (PayActivity) PayManager.get().getContext());
            Log.d("call alipay result --> " + bRet);
        }
        @Override
        public void onError(String errorMsg) {
            mPd.dismiss();
            listener.onPayFinish(false, "请求支付网络连接失败");
        }
    };

    /**
     * the handler use to receive the pay result. 这里接收支付结果，支付宝手机端同步通知
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
            	mPd.dismiss();
                String strRet = (String) msg.obj;
                android.util.Log.e("EGPSDK", strRet);
                switch (msg.what) {
                    case AlixId.RQF_PAY: {
                        // Cuts the text between "resultStatus={" and "};memo=". For a reply like
                        // resultStatus={9000};memo=..., the start moves past the 14-character
                        // prefix and tradeStatus becomes 9000. If either marker is missing,
                        // substring throws and the catch reports failure.
                        String tradeStatus = "resultStatus={";
                        int imemoStart = strRet.indexOf("resultStatus=");
                        imemoStart += tradeStatus.length();
                        int imemoEnd = strRet.indexOf("};memo=");
                        tradeStatus = strRet.substring(imemoStart, imemoEnd);
                        ResultChecker resultChecker = new ResultChecker(strRet);
                        // 检查验签结果，先验签，再解析交易状态
                        int retVal = resultChecker.checkSign();
                        // Only a failed signature check stops here, and then the listener is not
                        // called; any other check result goes on to the status test.
                        if (retVal != ResultChecker.RESULT_CHECK_SIGN_FAILED) {
                        	if(tradeStatus.equals("9000")){
                        		Context c = PayManager.get().getContext().getApplicationContext();
    							String orderid = PayManager.get().getPayInfo().getOrderID();
								SyncHandler.sync(c, orderid, 1);
	                			listener.onPayFinish(true, "支付已提交，支付完成后将及时通知您!");
                        	}else{
	                			listener.onPayFinish(false, "支付未完成");
                        	}
                        }
                        break;
                    }
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onPayFinish(false, "支付未完成");
            }
        }
    };

	private IPay.OnPayFinishListener listener;
}
