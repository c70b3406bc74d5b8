/*
 * Handles the reply to cancelling an order from HistoryBillsActivity, after first dismissing the
 * loading dialog. On success it shows the reply's msg or a fixed text, clears the order held by
 * ShopOrderHolder if it is the one just cancelled, and finishes the activity. On failure it shows
 * msg or error_message and stays open.
 */
package com.renritra.billexpert.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.shopping.ShopOrderHolder;
import com.renritra.jiaxinglife.R;

import org.json.JSONObject;

/**
 * 历史订单取消订单回调
 */
class HistoryBillsCancelResponseListener implements Response.Listener<JSONObject> {

    private final HistoryBillsActivity activity;

    HistoryBillsCancelResponseListener(HistoryBillsActivity activity){
        this.activity=activity;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        // null is passed instead of the activity as the second argument to isSuccess; the failure
        // branch below shows its own toast.
        if (DeviceUtils.isSuccess(jsonObject, null)) {
            Toast.makeText(this.activity,
                    JsonUtils.getString(jsonObject, "msg", "\u53d6\u6d88\u8ba2\u5355\u6210\u529f\uff01"),
                    Toast.LENGTH_LONG).show();
            // 取消的是当前订单时清除当前订单
            ShopOrder order = ShopOrderHolder.getInstance().getOrder();
            // Orders are matched by id string. A held order with a null or empty id is never
            // cleared here, and the isEmpty check also keeps equals from being called on a null
            // id.
            if (order != null && !TextUtils.isEmpty(order.getOrderid())
                    && order.getOrderid().equals(activity.shopOrder.getOrderid())) {
                ShopOrderHolder.getInstance().clearOrder();
            }
            activity.finish();
        } else {
            Toast.makeText(this.activity,
                    JsonUtils.getString(jsonObject, "msg",
                            this.activity.getString(R.string.error_message)),
                    Toast.LENGTH_LONG).show();
        }
    }
}
