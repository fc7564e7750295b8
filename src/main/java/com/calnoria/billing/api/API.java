/*
 * Wraps one HTTP POST to a billing endpoint and passes the decrypted reply to a callback. A caller
 * sets the URL and fills the parameter list: setVInfo resets the list to the agent plus the
 * encrypted payload, and addPair appends to it. The caller then calls call(). The request runs on
 * an AsyncTask background thread. onPostExecute stores the success flag and the decrypted
 * response, then calls doRespond, which subclasses override to inspect the response before the
 * listener sees it.
 */
package com.calnoria.billing.api;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.calnoria.sdk.SDKConfig;
import com.calnoria.sdk.pay.PayManager;
import com.calnoria.sdk.util.Crypter;
import com.calnoria.sdk.util.HttpUtil;
import com.calnoria.sdk.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class API {
	/**
	 * Runs the POST off the main thread. Being an inner class, it writes this instance's isSucceed
	 * and response fields directly, so those fields are only valid after the task finishes.
	 */
	private class APITask extends AsyncTask<API, Void, String> {
		@Override
		protected String doInBackground(API... params) {
			API api = params[0];
			HttpUtil httpClient = new HttpUtil();
			Log.d(api.getUrl() + "--" + api.getParams());
			String result = httpClient.doPost(api.getUrl(), api.getParams());
			Log.d("Response Code=" + httpClient.ResponseCode);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Success means only that doPost returned a body; the body's content is not checked
			// here.
			isSucceed = (result != null);
			if (isSucceed) {
				response = Crypter.decryptBase64(result, SDKConfig.AppKey);
			} else {
				response = null;
			}
			Log.d("result = " + response);
			doRespond();
		}
	}

	public interface OnAPIRespond {
		public void onError(String errorMsg);

		public void onSucceed(API thisApi);
	}

	private OnAPIRespond onRespond;

	private boolean isSucceed;

	private String url;

	private String response;

	private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

	public API() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setParams(ArrayList<NameValuePair> params) {
		this.params = params;
	}

	public ArrayList<NameValuePair> getParams() {
		return params;
	}

	/**
	 * Clears any earlier pairs, so addPair must come after this call or the added pairs are lost.
	 */
	public void setVInfo(String v) {
		params.clear();
		Log.d("v info-->" + v);
		params.add(new BasicNameValuePair("A", PayManager.getAgent()));
		params.add(new BasicNameValuePair("V", Crypter.encryptBase64(v,
				SDKConfig.AppKey)));
	}
	public void addPair(String name,String value){
		params.add(new BasicNameValuePair(name, value));
	}
	protected OnAPIRespond getOnRespond() {
		return onRespond;
	}

	public void setOnRespond(OnAPIRespond onRespond) {
		this.onRespond = onRespond;
	}

	public String getResponse() {
		return response;
	}

	protected void setResponse(String response) {
		this.response = response;
	}

	public boolean isSucceed() {
		return isSucceed;
	}

	protected void setSucceed(boolean succeed) {
		isSucceed = succeed;
	}

	// 开始调用该api
	public void call() {
		new APITask().execute(this);
	}

	// 开始调用该api并设置API处理结果接口类
	public void call(OnAPIRespond onRespond) {
		this.onRespond = onRespond;
		call();
	}

	// 拦截处理，默认不拦截
	protected boolean intercept(OnAPIRespond onAPIRespond) {
		return false;
	}

	/**
	 * Parses the stored decrypted response as JSON, so it is only meaningful after a successful
	 * call.
	 */
	public <T> T getResultInfo(Class<T> classOfT) {
		return new Gson().fromJson(response, classOfT);
	}

	/**
	 * With no listener set, the result is dropped; onError is given an empty message here.
	 */
	public void doRespond() {
		if (onRespond != null) {
			if (isSucceed)
				onRespond.onSucceed(this);
			else
				onRespond.onError("");
		}
	}
}
