// Stand-in for the UnionPay payment plugin's UPPayAssistEx (com.unionpay); not the SDK. No payment is
// made: startPay returns to the activity's onActivityResult with extra "pay_result" = "cancel", as
// the plugin does when the buyer leaves it unpaid. Only a test may set another result, for the next
// startPay only, through setNextResult; the app never does.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    private static final int REQUEST_CODE = 10;

    private static String nextResult;

    /** Returns 0: the plugin ran (2 or -1 would mean it is missing). */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo,
            String mode) {
        final Activity activity = (Activity) context;
        final Intent data = new Intent();
        synchronized (UPPayAssistEx.class) {
            data.putExtra("pay_result", nextResult != null ? nextResult : "cancel");
            nextResult = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class,
                            int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return 0;
    }

    /** Nothing to install here; returns false. */
    public static boolean installUPPayPlugin(Context context) {
        return false;
    }

    /** Test only: the pay_result the next startPay gives back ("success", "fail" or "cancel"). */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }
}
