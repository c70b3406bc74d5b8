package com.renritra.billexpert.push.position;

import com.renritra.billexpert.service.ActionEvent;
import com.renritra.billexpert.service.LocationService;
import com.renritra.billexpert.util.BillPreferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存快速购时收到的 beacon，扫描完成后通过推送连接一次上传
 * {"tp":"B","uid","sid","lid":"ID1_ID2_ID3,rssi|..."}，最多 5 个。
 */
public class BeaconUploader {

    private static final int MAX_BEACONS = 5;

    /** Keyed entries "ID1_ID2_ID3" with their latest rssi, oldest first. */
    private final List<String> ids = new ArrayList<String>();

    private final List<Integer> rssis = new ArrayList<Integer>();

    /**
     * A beacon already buffered only gets its rssi updated; when full, the oldest entry is
     * dropped.
     */
    public synchronized void uploadBeacon(Beacon beacon) {
        String id = (beacon.getId1() + "_" + beacon.getId2() + "_" + beacon.getId3()).toUpperCase();
        int index = ids.indexOf(id);
        if (index >= 0) {
            ids.remove(index);
            rssis.remove(index);
        } else if (ids.size() == MAX_BEACONS) {
            ids.remove(0);
            rssis.remove(0);
        }
        ids.add(id);
        rssis.add(beacon.getRssi());
    }

    /**
     * Sends the buffer through LocationService's push connection (ACTION_PUSH_SEND_MESSAGE) and
     * empties it; an empty buffer sends nothing.
     */
    public synchronized void upload() {
        if (ids.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                sb.append("|");
            }
            sb.append(ids.get(i)).append(",").append(rssis.get(i));
        }
        ids.clear();
        rssis.clear();
        JSONObject msg = new JSONObject();
        try {
            msg.put("tp", LocationService.typeBeacon);
            msg.put("uid", BillPreferences.getUserId());
            msg.put("sid", BillPreferences.getSessionId());
            msg.put("lid", sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActionEvent event = new ActionEvent();
        event.setEvent(ActionEvent.ACTION_PUSH_SEND_MESSAGE, msg.toString());
        EventBus.getDefault().post(event);
    }
}
