/*
 * Forwards the extension's init call to EGPSDK.init with the context's activity and the first two
 * arguments read as strings. Any failure is only logged, and null is returned.
 */
package com.calnoria.sdk.ane;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.calnoria.sdk.EGPSDK;

class InitFunction implements FREFunction{

	@Override
	public FREObject call(FREContext ctx, FREObject[] objs) {
		try {
			EGPSDK.init(ctx.getActivity(),objs[0].getAsString(), objs[1].getAsString());
		} catch (Exception e) {
			Log.e("EGPSDK", "-->EGPSDK init failed!<--");
			e.printStackTrace();
		}
		return null;
	}

}
