/*
 * Volley success callback for the make-invoice request that sends the JSON reply to one of three
 * outcomes on InvoiceDetailActivity. A reply that DeviceUtils.checkLoginResult accepts shows the
 * success dialog. A reply with msgcode MOBG14 shows the already-opened dialog. Any other reply
 * shows a toast with the server's msg, or invoice_failure when msg is absent, and enables the
 * commit button again.
 */
package com.renritra.billexpert.ui.invoice;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.jiaxinglife.R;

import org.json.JSONObject;

/** 类描述 : 开发票监听 */
class MakeInvoiceListener implements Response.Listener {

    final InvoiceDetailActivity activity;

    MakeInvoiceListener(InvoiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleMakeInvoiceResponse((JSONObject) response);
    }

    public void handleMakeInvoiceResponse(JSONObject response) {
        LogUtils.debug("setMakeInvoice", "response = " + response.toString());
        if (DeviceUtils.checkLoginResult(response, activity)) {
            activity.showSuccessDialog();
        } else {
            String msgCode = JsonUtils.getString(response, "msgcode",
                    (String) null);
            // The isEmpty check means a missing or empty msgcode goes to the generic failure
            // toast.
            if (!TextUtils.isEmpty(msgCode) && msgCode.equals("MOBG14")) {
                activity.showOpenedDialog();
            } else {
                Toast.makeText(activity,
                        JsonUtils.getString(response, "msg",
                                activity.getString(R.string.invoice_failure)),
                        Toast.LENGTH_SHORT).show();
                // Only this failure path enables the button again; both dialog paths leave it as
                // it is.
                activity.commitButton.setEnabled(true);
            }
        }
    }
}
