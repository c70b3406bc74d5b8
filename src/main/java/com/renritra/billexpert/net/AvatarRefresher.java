package com.renritra.billexpert.net;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.util.BillPreferences;

import org.json.JSONObject;

/**
 * 刷新用户头像和昵称：向服务器取用户信息（mobf14），存入 BillPreferences 的 Portrait 与
 * user_name，界面下次显示时读取。
 */
public class AvatarRefresher {

    public static void refreshAvatar(String uid, String sid) {
        String url = MobileApiUrls.buildSessionUrlF14(uid, sid);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A failed request keeps what is stored.
                        if (JsonUtils.getBoolean(response, "result", false)) {
                            BillPreferences.setPortrait(JsonUtils.getString(response, "portrait", ""));
                            BillPreferences.setUserName(JsonUtils.getString(response, "realname", ""));
                        }
                    }
                }, null);
        VolleySingleton.getInstance().getRequestQueue().add(request);
    }
}
