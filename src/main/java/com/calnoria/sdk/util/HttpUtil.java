/*
 * Sends URL-encoded form POSTs with Apache HttpClient, building a new client per request and
 * shutting it down afterward. Parameters added with addPostParam build up on the instance and are
 * sent by the one-argument doPost. The body is returned only for status 200; any other status or
 * failure gives null, and the status code is left in ResponseCode.
 */
package com.calnoria.sdk.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	private String Encode = "UTF-8";
	private int TimeOut = 30000;
	private List<NameValuePair> PostParams = null;
	public int ResponseCode;

	public void setEncode(String Encode) {
		this.Encode = Encode;
	}

	public void setTimeOut(int TimeOut) {
		// Takes seconds and stores milliseconds, so 45 becomes 45000; the default of 30000 is 30
		// seconds.
		this.TimeOut = TimeOut * 1000;
	}

	public void addPostParam(String Name, String Value) {
		if (PostParams == null)
			PostParams = new ArrayList<NameValuePair>();
		PostParams.add(new BasicNameValuePair(Name, Value));
	}

	public String doPost(String Url) {
		// Parameters are never cleared, so each call resends everything added so far.
		return doPost(Url, PostParams);
	}

	public String doPost(String Url, List<NameValuePair> Params) {
		HttpPost httpRequest = new HttpPost(Url);
		HttpClient httpclient = getHttpClient();
		String result = null;
		try {
			HttpEntity httpentity = new UrlEncodedFormEntity(Params, Encode);
			httpRequest.setEntity(httpentity);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Set only when a response arrives; after a connection failure it keeps the value from
			// the previous call.
			ResponseCode = httpResponse.getStatusLine().getStatusCode();
			if (ResponseCode == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			// Each call builds its own client, so it is shut down here on success and on failure
			// alike.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	private HttpClient getHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		// The same value bounds both connecting and each wait for data.
		HttpConnectionParams.setConnectionTimeout(httpParams, TimeOut);
		HttpConnectionParams.setSoTimeout(httpParams, TimeOut);
		return new DefaultHttpClient(httpParams);
	}
}
