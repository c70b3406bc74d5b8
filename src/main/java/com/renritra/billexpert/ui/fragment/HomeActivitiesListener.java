/*
 * Handles the reply to the activities request from loadHomeActivities. When the login check passes
 * and the reply has a non-empty detailslist array, it saves the raw array to preferences with a
 * timestamp. It then parses the array into the module's activity list and posts an EventMessage
 * with code 21 on the default EventBus.
 */
package com.renritra.billexpert.ui.fragment;

import com.android.volley.Response;

import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.ui.bean.EventMessage;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

class HomeActivitiesListener implements Response.Listener<JSONObject> {

    final HomeModule module;

    HomeActivitiesListener(HomeModule module) {
        this.module = module;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleActivitiesResponse(response);
    }

    public void handleActivitiesResponse(JSONObject response) {
        LogUtils.debug(HomeModule.TAG, "response = " + response.toString());

        // A failed check, or a missing or empty detailslist, leaves both the saved copy and the
        // module's list unchanged.
        if (DeviceUtils.checkLoginResult(response, null)) {
            JSONArray jsonArray = JsonUtils.optJSONArray(response, "detailslist", (JSONArray) null);
            if (jsonArray != null && jsonArray.length() != 0) {
                BillPreferences.setLastUpdateShopActivities(System.currentTimeMillis());
                BillPreferences.setShopActivities(jsonArray.toString());

                module.setActivities(JsonParser.parseCardActivities(jsonArray));

                EventMessage event = new EventMessage();
                event.set(21, null);
                EventBus.getDefault().post(event);
            }
        }
    }

}
