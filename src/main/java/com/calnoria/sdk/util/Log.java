/*
 * A static switch for logging under one tag; output starts disabled and reaches the platform log
 * only after on() is called.
 */
package com.calnoria.sdk.util;

public class Log {
	private final static String TAG = "EGPSDK-LOG";
	private static boolean on = false;
	
	public static void off(){
		on = false;
	}
	
	public static void on(){
		on = true;
	}

	public static void d(String msg) {
		if(on){
			android.util.Log.d(TAG, msg);
		}
	}
	
	public static void e(String msg) {
		if(on){
			android.util.Log.e(TAG, msg);
		}
	}
}
