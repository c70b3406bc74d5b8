/*
 * Turns a successful card response into home banners and stored notices. Each entry becomes a
 * CardActivity appended to the fragment's shared banners list, and its description is saved or
 * re-dated as a notice through the content resolver. Afterwards the banner adapter and indicator
 * are refreshed and a notice event is posted.
 */
package com.renritra.billexpert.main.fragment;

import android.content.ContentResolver;

import com.android.volley.Response;
import com.renritra.billexpert.data.DataEntryManager.NoticeDao;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.CardActivity;
import com.renritra.billexpert.service.MessageEvent;
import com.renritra.billexpert.service.PushReceiver;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CardResponseListener implements Response.Listener<JSONObject> {

    final HomeFragment homeFragment;

    CardResponseListener(HomeFragment homeFragment){
        this.homeFragment=homeFragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        parseCards(response);
    }

    public void parseCards(JSONObject response){
        // During a refresh the old banners are dropped first, so the response replaces the list
        // instead of adding to it.
        if (homeFragment.refreshing) {
            homeFragment.banners.clear();
        }
        LogUtils.debug(HomeFragment.TAG, "response = " + response.toString());
        if (DeviceUtils.checkLoginResult(response, null)) {
            JSONArray opType = JsonUtils.optJsonArray(response, "detailslist", null);
            // A missing or empty detailslist ends here, without touching the adapter or posting
            // the event.
            if (opType == null || opType.length() == 0) {
                return;
            }
            for (int i = 0; i < opType.length(); i++) {
                try {
                    CardActivity opTypes = new CardActivity();
                    JSONObject opJsonObject = opType.getJSONObject(i);
                    opTypes.setImgurl(JsonUtils.optString(opJsonObject, "url", null));
                    opTypes.setActiveurl(JsonUtils.optString(opJsonObject, "link", null));
                    opTypes.setImgdes(JsonUtils.optString(opJsonObject, "description", null));
                    homeFragment.banners.add(opTypes);
                    // The description doubles as notice content: a notice with the same text only
                    // gets its date updated, otherwise a new message of type 2 is saved, so
                    // repeated responses do not add duplicates.
                    String content = JsonUtils.optString(opJsonObject, "description", null);
                    ContentResolver resolver = homeFragment.mainActivity.getContentResolver();
                    if (NoticeDao.countByContent(resolver, content) > 0) {
                        NoticeDao.updateDateByContent(resolver, content);
                    } else {
                        PushReceiver.saveMessage(content, 2);
                    }
                } catch (JSONException e) {
                    // A malformed entry is skipped and the loop goes on with the next one.
                    e.printStackTrace();
                }
            }
            homeFragment.bannerAdapter.setCards(homeFragment.banners);
            homeFragment.bannerAdapter.notifyDataSetChanged();
            homeFragment.bannerIndicator.refresh();

            // Posted only after every notice in the loop has been written, so subscribers run
            // after the database changes.
            MessageEvent functionEvent = new MessageEvent();
            functionEvent.setEvent("notice_content", null);
            EventBus.getDefault().post(functionEvent);
        }
    }
}
