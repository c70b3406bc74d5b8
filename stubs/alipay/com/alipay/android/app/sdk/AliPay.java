// Stand-in for the Alipay SDK's AliPay (com.alipay.android.app.sdk); not the SDK. No payment is made:
// pay answers in Alipay's result form with status 6001 (not paid, the buyer did not finish). Only a
// test may set another status, for the next pay only, through setNextStatus; the app never does.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
    private static final String NOT_PAID = "6001";

    private static String nextStatus;

    public AliPay(Activity activity, Handler handler) {
    }

    /** Blocks like the SDK and returns resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo) {
        String status;
        synchronized (AliPay.class) {
            status = nextStatus != null ? nextStatus : NOT_PAID;
            nextStatus = null;
        }
        return "resultStatus={" + status + "};memo={};result={}";
    }

    /** Test only: the status the next pay answers, e.g. "9000" (paid). */
    public static synchronized void setNextStatus(String status) {
        nextStatus = status;
    }
}
