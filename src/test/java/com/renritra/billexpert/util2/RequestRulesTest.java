package com.renritra.billexpert.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.net.Uri;

import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.util.BillPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

	/** The sign is MD5(key + sorted non-blank name/value pairs + key), upper-case hex. */
	@Test
	public void builtUrlCarriesTheSignOfItsOwnParameters() throws Exception {
		BillPreferences.getPreferences().edit().putString(BillPreferences.KEY_USER_ID, "u1")
				.putString(BillPreferences.KEY_SESSION_ID, "s1").commit();
		Uri url = Uri.parse(MobileApiUrls.buildTradeIdUrl("u1", "s1", "T100"));
		TreeMap<String, String> params = new TreeMap<String, String>();
		for (String name : url.getQueryParameterNames()) {
			params.put(name, url.getQueryParameter(name));
		}
		String sign = params.remove("sign");
		StringBuilder text = new StringBuilder("YOUR_SIGN_KEY");
		for (String name : params.keySet()) {
			if (!params.get(name).trim().isEmpty()) {
				text.append(name).append(params.get(name));
			}
		}
		text.append("YOUR_SIGN_KEY");
		byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("utf-8"));
		assertEquals("mobe38", params.get("itype"));
		assertEquals(String.format("%032X", new BigInteger(1, md5)), sign);
	}

	@Test
	public void tripleDesRoundTripsAndHidesTheText() throws Exception {
		TripleDesCipher cipher = new TripleDesCipher();
		String secret = cipher.encrypt("13800138000");
		assertNotEquals("13800138000", secret);
		assertEquals("13800138000", cipher.decrypt(secret));
		assertEquals("密码abc", cipher.decrypt(cipher.encrypt("密码abc")));
	}
}
