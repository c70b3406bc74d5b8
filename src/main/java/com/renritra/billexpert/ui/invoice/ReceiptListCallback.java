/*
 * Status callback that parses a receipt list reply; onStatus ignores its arguments. onFailure gets
 * the reply as a JSON string and, when result is true, builds one OrderOptions per receiptinfo
 * entry, with isdefault as remark, receiptid as title and companyname as subtitle.
 */
package com.renritra.billexpert.ui.invoice;

import com.renritra.billexpert.callback.StatusCallback;
import com.renritra.billexpert.ui.bean.OrderOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 类描述 : 获取列表解析 */
class ReceiptListCallback implements StatusCallback {
    @Override
    public void onStatus(int status, String msg) {

    }

    @Override
    public void onFailure(String data) {
        JSONObject result;
        try {
            result = new JSONObject(data);
            boolean status = result.getBoolean("result");
            if (status) {
                // getJSONArray and each getString throw on a missing key, so the catch ends
                // parsing at the first incomplete entry.
                JSONArray receiptinfo = result.getJSONArray("receiptinfo");
                for (int i = 0; i < receiptinfo.length(); i++) {
                    JSONObject jsonObject = receiptinfo.getJSONObject(i);
                    OrderOptions options = new OrderOptions();
                    options.remark = jsonObject.getString("isdefault");
                    options.title = jsonObject.getString("receiptid");
                    options.subtitle = jsonObject.getString("companyname");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
