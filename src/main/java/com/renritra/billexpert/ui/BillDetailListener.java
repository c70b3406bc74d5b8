/*
 * Volley success callback for OrderRequestModule that turns an invoice-type reply into an EventBus
 * post on the module's shared event object. A successful reply that parses to OrderOptions posts
 * code 15 with the options. Otherwise it posts code 14 with the reply's msg, or the error_message
 * string if msg is absent.
 */
package com.renritra.billexpert.ui;

import com.android.volley.Response;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.OrderOptions;
import com.renritra.jiaxinglife.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

class BillDetailListener implements Response.Listener<JSONObject>{

    private final OrderRequestModule owner;
    BillDetailListener(final OrderRequestModule owner){
        this.owner=owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        LogUtils.debug(OrderRequestModule.logTag, "response  =" + response.toString());
        if (DeviceUtils.isSuccess(response, this.owner.activity)) {
            OrderOptions options = JsonParser.parseInvoiceTypes(response);
            // A null parse result from a reply that isSuccess accepted is treated like a failed
            // request and falls through to the code-14 post.
            if (options != null) {
                this.owner.event.setData(15, options);
                EventBus.getDefault().post(this.owner.event);
                return;
            }
        }
        // 解析失败或请求失败时发送错误消息
        this.owner.event.setData(14,
                JsonUtils.getString(response, "msg",
                        this.owner.mContext.getString(R.string.error_message)));
        EventBus.getDefault().post(this.owner.event);
    }
}
