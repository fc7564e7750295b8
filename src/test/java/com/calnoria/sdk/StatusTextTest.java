/*
 * Checks under Robolectric that SDKResponse turns status codes into English texts by default and
 * Chinese ones under the zh qualifier, gives null for unknown or unset codes, and that
 * GetVersionCode.main prints the version.
 */
package com.calnoria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import air.com.gamehetu.kdmhfeiliu.GetVersionCode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StatusTextTest {

	@Before
	public void init() {
		EGPSDK.init(RuntimeEnvironment.getApplication(), AirHost.APP_ID, AirHost.APP_KEY);
	}

	/**
	 * Sets the code on a new response and reads its text back, so each assertion depends on that
	 * one code.
	 */
	private static String message(int code) {
		SDKResponse response = new SDKResponse();
		response.setStatusCode(code);
		return response.getStatusMessage();
	}

	@Test
	public void statusTextsAreEnglishAndNullForUnknownCodes() {
		assertEquals("Pay Cancel", message(SDKStaticString.StatusCodePayCancel));
		assertEquals("Request Pay Fail", message(SDKStaticString.StatusCodePayRequestPayFail));
		assertNull(message(99));
		assertNull(new SDKResponse().getStatusMessage());
	}

	@Test
	@Config(qualifiers = "zh")
	public void statusTextsAreChineseWhenTheSystemLanguageIsZh() {
		assertEquals("支付被取消", message(SDKStaticString.StatusCodePayCancel));
		// Under zh, the unknown-error text is still expected in English.
		assertEquals("Unknown Error", message(SDKStaticString.StatusCodeUnknown));
		assertNull(message(99));
	}

	@Test
	public void versionIsPrinted() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured only for this call, and the finally block restores it even
		// if main throws, so later tests still print normally.
		System.setOut(new PrintStream(printed));
		try {
			GetVersionCode.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("1.2.6", printed.toString().trim());
	}
}
