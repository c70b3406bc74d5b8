package com.renritra.billexpert.support;

/**
 * 支付宝支付结果 resultStatus={..};memo={..};result={..}，resultStatus 为 "9000" 表示支付成功
 */
public class PayResult {

	private final String rawResult;
	public String resultStatus;

	public PayResult(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parseResult() {
		String key = "resultStatus={";
		int start = rawResult == null ? -1 : rawResult.indexOf(key);
		if (start >= 0) {
			start += key.length();
			resultStatus = rawResult.substring(start, rawResult.indexOf('}', start));
		}
	}
}
