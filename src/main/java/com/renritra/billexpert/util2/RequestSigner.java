/*
 * Builds a signature for a parameter map. The keys are sorted, pairs with a blank key or value are
 * dropped, and the remaining keys and values are joined with no separators. The result is
 * MD5-hashed with the secret at both ends, or HMAC-MD5-hashed with the secret as key, and returned
 * as uppercase hex.
 */
package com.renritra.billexpert.util2;

import com.renritra.billexpert.support.DataUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * <b>RequestSigner</b>
 * 
 */
public class RequestSigner {

	public static String sign(Map<String, String> params, String key,
			boolean useHmac) throws IOException {
		String[] keys = params.keySet().toArray(new String[0]);
		// Sorting makes the signature independent of the map's iteration order.
		Arrays.sort(keys);

		StringBuilder builder = new StringBuilder();
		if (!useHmac) {
			builder.append(key);
		}

		for (String k : keys) {
			String value = params.get(k);

			if (DataUtils.isBlank(k) || DataUtils.isBlank(value)) {
				continue;
			}

			// Example without HMAC: {b=2, a=1} with secret k gives the input "ka1b2k".
			builder.append(k).append(value);
		}

		byte[] digest;
		if (useHmac) {
			digest = hmacMd5(builder.toString(), key);
		} else {
			builder.append(key);
			digest = md5(builder.toString());
		}

		return toHex(digest);
	}

	private static byte[] md5(String text) throws IOException {
		try {
			return MessageDigest.getInstance("MD5").digest(
					text.getBytes("utf-8"));
		} catch (GeneralSecurityException e) {
			// Digest lookup failures are rethrown as an IOException carrying the stack trace text,
			// so callers handle only one checked type.
			String st = stackTraceToString(e);
			throw new IOException(st);
		}
	}

	private static String toHex(byte[] buf) {
		StringBuilder hexString = new StringBuilder();
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xFF maps negative bytes to 0–255, and the leading "0" pads single
			// digits, so 0x0F gives "0F" and every byte gives two chars.
			String hex = Integer.toHexString(0xFF & buf[i]);
			if (hex.length() == 1) {
				hexString.append("0");
			}
			hexString.append(hex.toUpperCase());
		}
		return hexString.toString();
	}

	private static byte[] hmacMd5(String text, String key) throws IOException {
		try {
			SecretKey secretKey = new SecretKeySpec(key.getBytes("utf-8"),
					"HmacMD5");
			Mac mac = Mac.getInstance(secretKey.getAlgorithm());
			mac.init(secretKey);
			return mac.doFinal(text.getBytes("utf-8"));
		} catch (GeneralSecurityException e) {
			String st = stackTraceToString(e);
			throw new IOException(st);
		}
	}

	private static String stackTraceToString(Throwable t) {
		String rs = "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		t.printStackTrace(new PrintStream(out));

		try {
			// If decoding throws, the empty string is returned.
			rs = out.toString("utf-8");
		} catch (IOException e) {
		}

		return rs;
	}

}
