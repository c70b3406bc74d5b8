/*
 * Status callback for an invoice-title request that reports to InvoiceAdressActivity only through
 * that class's static handler, and every message it posts uses code 2. onStatus forwards its
 * message text when there is any. onFailure gets the server reply as a JSON string. When the
 * reply's result flag is true, it adds a title entry built from the company name passed in at
 * construction and the returned invoicedcode to the static invoiceHeads list, then posts the
 * reply's msg.
 */
package com.renritra.billexpert.ui.invoice;

import android.os.Message;
import android.text.TextUtils;

import com.renritra.billexpert.callback.StatusCallback;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.ui.bean.OrderOptions;

import org.json.JSONException;
import org.json.JSONObject;

/** 类描述 : 获取发票抬头的回调 */
class InvoiceAddressCallback implements StatusCallback {

    final InvoiceAdressActivity activity;

    InvoiceAddressCallback(InvoiceAdressActivity activity, String companyName) {
        this.activity = activity;
        this.companyName = companyName;
    }

    @Override
    public void onStatus(int status, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // obtainMessage takes a pooled Message that already targets this handler.
            Message ms = InvoiceAdressActivity.handler.obtainMessage();
            ms.what = 2;
            ms.obj = msg;
            InvoiceAdressActivity.handler.sendMessage(ms);
        } else {
            // With a null or empty msg the message goes out with no obj.
            InvoiceAdressActivity.handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onFailure(String data) {
        JSONObject result;
        try {
            result = new JSONObject(data);
            // getBoolean throws if result is missing, so the catch runs and no message reaches the
            // handler.
            boolean status = result.getBoolean("result");
            if (status) {
                OrderOptions info = new OrderOptions();
                info.subtitle = companyName;
                info.remark = "N";
                String invoicedCode = JsonUtils.getString(result,
                        "invoicedcode", (String) null);
                info.title = invoicedCode;
                InvoiceAdressActivity.invoiceHeads.add(info);
            }
            Message ms = InvoiceAdressActivity.handler.obtainMessage();
            ms.what = 2;
            // A missing msg throws after the entry has been added, so the list grows but the
            // activity gets no message.
            ms.obj = result.getString("msg");
            InvoiceAdressActivity.handler.sendMessage(ms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private final String companyName;
}
