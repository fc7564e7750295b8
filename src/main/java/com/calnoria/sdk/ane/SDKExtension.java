/*
 * Entry point of the native extension. Every createContext call returns a new SDKContext whatever
 * contextType it gets, while initialize and dispose only log.
 */
package com.calnoria.sdk.ane;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class SDKExtension implements FREExtension{

	public SDKExtension(){
	}
	
	@Override
	public FREContext createContext(String contextType) {
		Log.d("EGPSDK","create Context --> "+contextType);
		return new SDKContext();
	}

	@Override
	public void dispose() {
		Log.d("EGPSDK","SDKExtension dispose");
	}

	@Override
	public void initialize() {
		Log.d("EGPSDK","SDKExtension initialize");
	}

}
