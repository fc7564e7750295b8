/*
 * Serves the extension's login call by returning null without reading the context or the
 * arguments.
 */
package com.calnoria.sdk.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class LoginFunction implements FREFunction {

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		return null;
	}

}
