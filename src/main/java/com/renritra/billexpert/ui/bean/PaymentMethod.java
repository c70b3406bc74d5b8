/*
 * Serializable payment choice whose paymentCode starts as ALIPAY_METHOD (0). The other named codes
 * are 3 and 8, and nothing limits paymentCode to these three.
 */
package com.renritra.billexpert.ui.bean;

import java.io.Serializable;

public class PaymentMethod implements Serializable {
	public int paymentCode = ALIPAY_METHOD;
	public String paymentName;
	public static final int ALIPAY_METHOD = 0; // 默认支付宝
	public static final int WECHAT_METHOD = 3;
	/** 银联支付 */
	public static final int CHINA_UNIONPAY_METHOD = 8;

}
