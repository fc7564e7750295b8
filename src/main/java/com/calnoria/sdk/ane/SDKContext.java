/*
 * Supplies the extension's function table. Each getFunctions call builds a fresh map that binds
 * payMethod, initMethod and loginMethod to new function objects, and dispose only logs.
 */
package com.calnoria.sdk.ane;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class SDKContext extends FREContext{

	
	public SDKContext(){
		
	}
	
	@Override
	public void dispose() {
		Log.d("EGPSDK","SDKContext dispose");
	}

	@Override
	public Map<String,FREFunction> getFunctions() {
		Log.d("EGPSDK","get function");
		Map<String, FREFunction> funMap = new HashMap<String,FREFunction>();

		funMap.put("payMethod",new PayFunction());
		funMap.put("initMethod",new InitFunction());
		funMap.put("loginMethod",new LoginFunction());
		
		return funMap;
	}

}
