package com.calnoria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.calnoria.sdk.ane.SDKExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {
	private Activity activity;
	private FREContext context;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void loadExtension() {
		SDKConfig.AppID = null;
		SDKConfig.AppKey = null;
		SDKConfig.Channel = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SDKExtension extension = new SDKExtension();
		extension.initialize();
		context = extension.createContext("");
		context.attach(activity, new FREContext.StatusEventListener() {
			@Override
			public void onStatusEvent(String code, String level) {
				events.add(code + ":" + level);
			}
		});
	}

	private FREObject call(String name, FREObject... args) {
		return context.getFunctions().get(name).call(context, args);
	}

	@Test
	public void contextOffersItsThreeFunctions() {
		Map<String, FREFunction> functions = context.getFunctions();
		assertEquals(3, functions.size());
		assertNull(call("loginMethod"));
		assertEquals(true, functions.containsKey("payMethod") && functions.containsKey("initMethod"));
	}

	@Test
	public void initMethodSetsKeysChannelAndLanguage() throws Exception {
		Bundle metaData = new Bundle();
		metaData.putString("UMENG_CHANNEL", "store-7");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;

		assertNull(call("initMethod", new FREObject("1001"), new FREObject("key-1001")));

		assertEquals("1001", SDKConfig.AppID);
		assertEquals("key-1001", SDKConfig.AppKey);
		assertEquals("store-7", SDKConfig.Channel);
		assertEquals("en", EGPSDK.SysteLanguage);
	}

	@Test
	public void initMethodWithoutMetaDataLeavesChannelNull() {
		call("initMethod", new FREObject("1001"), new FREObject("key-1001"));
		assertEquals("1001", SDKConfig.AppID);
		assertNull(SDKConfig.Channel);
	}

	@Test
	@Config(qualifiers = "zh")
	public void initMethodReadsTheSystemLanguage() {
		call("initMethod", new FREObject("1001"), new FREObject("key-1001"));
		assertEquals("zh", EGPSDK.SysteLanguage);
	}

	@Test
	public void payMethodBeforeInitDispatchesFailureAndOpensNothing() {
		FREObject payInfo = new FREObject();
		payInfo.setProperty("price", new FREObject(600));
		payInfo.setProperty("productID", new FREObject(1));
		payInfo.setProperty("userName", new FREObject("player"));
		payInfo.setProperty("userID", new FREObject(42));
		payInfo.setProperty("appOrderID", new FREObject("app-1"));

		call("payMethod", payInfo);

		assertEquals(1, events.size());
		assertEquals("pay:0", events.get(0));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
