/*
 * Checks the extension context through AirHost: which functions it offers, what initMethod stores
 * in SDKConfig and EGPSDK, and how payMethod fails before init or with incomplete pay info. No
 * pay-gate server is started here.
 */
package com.calnoria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {
	private AirHost host;

	@Before
	public void loadExtension() {
		// These static fields outlive each AirHost, so they are cleared to keep one test's init
		// from showing in the next.
		SDKConfig.AppID = null;
		SDKConfig.AppKey = null;
		SDKConfig.Channel = null;
		host = new AirHost();
	}

	@Test
	public void contextOffersItsThreeFunctions() {
		Map<String, FREFunction> functions = host.context.getFunctions();
		// Calling loginMethod does not throw, so it is the third function, and it returns null.
		assertEquals(3, functions.size());
		assertTrue(functions.containsKey("payMethod") && functions.containsKey("initMethod"));
		assertNull(host.call("loginMethod"));
	}

	@Test
	public void initMethodSetsKeysChannelAndLanguage() {
		// The channel is read from the app's UMENG_CHANNEL meta-data. The language is "en" under
		// the default locale and "zh" under the zh qualifier.
		Bundle metaData = new Bundle();
		metaData.putString("UMENG_CHANNEL", "store-7");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(host.activity.getPackageName()).applicationInfo.metaData = metaData;

		host.init(AirHost.APP_KEY);

		assertEquals(AirHost.APP_ID, SDKConfig.AppID);
		assertEquals(AirHost.APP_KEY, SDKConfig.AppKey);
		assertEquals("store-7", SDKConfig.Channel);
		assertEquals("en", EGPSDK.SysteLanguage);
	}

	@Test
	@Config(qualifiers = "zh")
	public void initMethodWithoutMetaDataLeavesChannelNullAndReadsLanguage() {
		host.init(AirHost.APP_KEY);
		assertEquals(AirHost.APP_ID, SDKConfig.AppID);
		assertNull(SDKConfig.Channel);
		assertEquals("zh", EGPSDK.SysteLanguage);
	}

	@Test
	public void initMethodWithTooFewArgumentsIsOnlyLogged() {
		// initMethod given only the app ID returns null and sets no field.
		assertNull(host.call("initMethod", new FREObject(AirHost.APP_ID)));
		assertNull(SDKConfig.AppID);
	}

	@Test
	public void payMethodBeforeInitDispatchesFailureAndOpensNothing() {
		// Without init, payMethod reports pay:0 and starts no activity.
		host.pay(1, 600);

		assertEquals("[pay:0]", host.events.toString());
		assertNull(shadowOf(host.activity).getNextStartedActivity());
	}

	@Test
	public void payMethodWithoutARequiredPropertyReportsFailureAndStartsNothing() {
		host.init(AirHost.APP_KEY);
		// Pay info holding only the price lacks the other required properties.
		FREObject payInfo = new FREObject();
		payInfo.setProperty("price", new FREObject(600));

		host.call("payMethod", payInfo);

		assertEquals("[pay:0]", host.events.toString());
		assertNull(shadowOf(host.activity).getNextStartedActivity());
	}
}
