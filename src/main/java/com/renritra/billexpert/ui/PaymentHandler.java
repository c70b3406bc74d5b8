/*
 * Handles payment events for an order activity, keyed by msg.what. Case 7 parses a result string
 * and calls doPaySuccessAfter when the status is "9000", otherwise it shows a failure toast. Case
 * 6 is a plain failure. Case 5 opens order history with the current order and finishes the
 * activity. Any other value is ignored.
 */
package com.renritra.billexpert.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.renritra.billexpert.support.PayResult;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.shopping.HistoryOrderActivity;

class PaymentHandler extends Handler {
    final OrderBaseActivity activity;

    PaymentHandler(OrderBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 7:
                // 支付结果
                if (activity.loadingDialog != null
                        && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                // msg.obj must be a String for case 7, or the cast fails.
                PayResult result = new PayResult((String) msg.obj);
                result.parseResult();
                // Any status other than "9000", including a missing one, is treated as a failure.
                if (result.resultStatus != null
                        && result.resultStatus.equals("9000")) {
                    activity.doPaySuccessAfter();
                } else {
                    Toast.makeText(activity, "支付失败！", Toast.LENGTH_LONG)
                            .show();
                }
                // Cases 7 and 6 both re-enable the pay button, so the user can retry after either
                // outcome.
                activity.bottomRightButton.setEnabled(true);
                break;
            case 6:
                // 支付失败
                Toast.makeText(activity, "支付失败！", Toast.LENGTH_LONG)
                        .show();
                activity.bottomRightButton.setEnabled(true);
                if (activity.loadingDialog != null
                        && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                break;
            case 5:
                Intent toIntent = new Intent(activity,
                        HistoryOrderActivity.class);
                // The order is flagged as invoiced only when it carries a non-empty invoice name.
                if (!TextUtils.isEmpty(activity.shopOrder.getInvoiceName())) {
                    toIntent.putExtra("invoice", true);
                    activity.shopOrder.setIsinvoiced("Y");
                }
                // The order's bill type is changed before it is sent, so history receives it as
                // waiting for delivery.
                activity.shopOrder.setBilltype(ShopOrder.ORDER_WAIT_DELIVERY);
                toIntent.putExtra("order", activity.shopOrder);
                activity.startActivity(toIntent);
                // The open dialog is dismissed before finish so it does not outlive the activity.
                if (activity.currentDialog != null) {
                    activity.currentDialog.dismiss();
                }
                activity.finish();
                break;
        }
    }
}
