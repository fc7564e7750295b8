/*
 * Stand-in for Adobe AIR's Java extension API (com.adobe.fre), which no registry serves. The host
 * that plays the AIR runtime attaches its activity and hears the status events.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {
	/**
	 * Receives what the context dispatches to ActionScript's ExtensionContext.
	 */
	public interface StatusEventListener {
		void onStatusEvent(String code, String level);
	}

	private Activity activity;
	private StatusEventListener statusListener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	/**
	 * Host side: the runtime's activity and its status event listener.
	 */
	public void attach(Activity activity, StatusEventListener statusListener) {
		this.activity = activity;
		this.statusListener = statusListener;
	}

	public Activity getActivity() {
		return activity;
	}

	public void dispatchStatusEventAsync(String code, String level) {
		if (statusListener != null) {
			statusListener.onStatusEvent(code, level);
		}
	}
}
