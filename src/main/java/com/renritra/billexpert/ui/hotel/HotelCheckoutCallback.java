/*
 * Relays the outcome of a checkout request for HotelActivity as messages on that activity's
 * handler. onStatus always reports MSG_REFUND_FAILED. onFailure parses the body as JSON and, when
 * DeviceUtils.checkLoginResult accepts it, records the returned checkout code on the activity's
 * hotelInfo before posting MSG_REFUND_OK. Any other body becomes MSG_REFUND_FAILED, with the
 * server's text as obj when there is some.
 */
package com.renritra.billexpert.ui.hotel;

import android.os.Message;
import android.text.TextUtils;

import com.renritra.billexpert.callback.StatusCallback;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class HotelCheckoutCallback implements StatusCallback {

    final HotelActivity activity;

    HotelCheckoutCallback(HotelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatus(int head, String content) {
        Message msg = activity.handler.obtainMessage();
        msg.what = HotelActivity.MSG_REFUND_FAILED;
        // obj is set only for non-empty content, so null and "" both arrive as a null obj.
        if (!TextUtils.isEmpty(content)) {
            msg.obj = content;
        }
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(String response) {
        try {
            JSONObject resContent = new JSONObject(response);
            if (DeviceUtils.checkLoginResult(resContent, null)) {
                String checkOutCode = JsonUtils.optString(resContent, "checkoutcode", (String) null);
                // Set before MSG_REFUND_OK is sent so whatever handles that message reads the new
                // code; an absent key gives the null fallback.
                activity.hotelInfo.mCheckOutCode = checkOutCode;
                activity.handler.sendEmptyMessage(HotelActivity.MSG_REFUND_OK);
            } else {
                Message msg = activity.handler.obtainMessage();
                msg.what = HotelActivity.MSG_REFUND_FAILED;
                String content = JsonUtils.optString(resContent, "msg", (String) null);
                if (!TextUtils.isEmpty(content)) {
                    msg.obj = content;
                }
                activity.handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            // A body that is not JSON still ends as a failure, with no text in obj.
            activity.handler.sendEmptyMessage(HotelActivity.MSG_REFUND_FAILED);
            e.printStackTrace();
        }
    }
}
