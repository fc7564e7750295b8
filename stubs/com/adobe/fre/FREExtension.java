/*
 * Stand-in for Adobe AIR's Java extension API (com.adobe.fre), which no registry serves: the
 * members the SDK calls, for a host that plays the AIR runtime.
 */
package com.adobe.fre;

/**
 * What the runtime instantiates from the extension descriptor's initializer.
 */
public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
