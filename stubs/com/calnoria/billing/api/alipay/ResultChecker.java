/*
 * Stand-in for Alipay's result checker, which no registry serves: it checks the RSA signature of
 * the secure payer's result against Alipay's public key.
 */
package com.calnoria.billing.api.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class ResultChecker {
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private final String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	/**
	 * The result part reads content&sign_type="RSA"&sign="..."; the content is checked with
	 * SHA1withRSA. A missing sign counts as failed.
	 */
	public int checkSign() {
		try {
			int start = mContent.indexOf("result={") + "result={".length();
			String result = mContent.substring(start, mContent.lastIndexOf("}"));
			int signType = result.indexOf("&sign_type=");
			int sign = result.indexOf("&sign=\"");
			if (signType < 0 || sign < 0) {
				return RESULT_CHECK_SIGN_FAILED;
			}
			String signature = result.substring(sign + "&sign=\"".length(), result.lastIndexOf('"'));
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PartnerConfig.RSA_ALIPAY_PUBLIC, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(result.substring(0, signType).getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT))
					? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
		} catch (Exception e) {
			return RESULT_CHECK_SIGN_FAILED;
		}
	}
}
