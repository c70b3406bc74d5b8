package com.renritra.billexpert.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.renritra.billexpert.push.PushSocket;
import com.renritra.billexpert.push.position.AudioTask;
import com.renritra.billexpert.push.position.BeaconUploader;
import com.renritra.billexpert.receiver.LockScreenReceiver;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.EventMessage;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.util.FastBuyOrderPrefs;
import com.renritra.billexpert.util2.PositionCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the push socket open, runs audio location detection and beacon ranging, and sends the
 * results as JSON over the push connection.
 */
public class LocationService extends Service implements AudioTask.LidListener , BeaconConsumer {
    
    static String                          TAG                = "LocationService";
    
    /**
     * Ranging matches this proximity UUID only; major and minor are left null, so any values
     * match.
     */
    private static String                  beaconUuid         = "807a9728-660c-477d-a733-4c46d1787948";
    
    private static String                  regionId           = "LocationService";
    
    public static String                   typeBeacon         = "B";
    public static String                   typeWifi           = "W";
    public static String                   typeLocation       = "L";
    
    private static String                  keyUid             = "uid";
    private static String                  keyType            = "tp";
    private static String                  keySid             = "sid";
    private static String                  keyLid             = "lid";
    
    /**
     * 65535 is the largest value a 16-bit major or minor can hold; reportBeacon uploads only
     * beacons whose id2 and id3 both equal it.
     */
    private static int                     wildcardId         = 65535;
    
    /**
     * A detected lid equal to this value triggers reportCompletion.
     */
    private static int                     scanCompleteCode   = 1001;
    
    PushSocket                             pushConnection;
    
    AudioTask                              beaconScanner;
    
    WebSocketClient                        socketClient;
    
    WebSocketClientFactory                 socketFactory;
    
    ScheduledThreadPoolExecutor            scheduler;
    
    private BeaconUploader                 beaconReporter;
    
    private BeaconManager                  beaconManager      = null;
    
    private LockScreenReceiver             lockScreenReceiver;
    
    private long                           lastScanTime       = 0l;
    
    Handler                                messageHandler     = new MessageHandler (this);
    
    Timer                                  timer              = new Timer ();
    
    TimerTask                              topCheckTask       = new TopCheckTask (this);
    
    @Override
    public void onCreate () {
        LogUtils.debug (TAG , "onCreate()");
        super.onCreate ();
        // The connection is opened before EventBus registration, so the event handlers that send
        // messages find pushConnection already set, unless openConnection failed.
        openConnection (false);
        
        beaconManager = BeaconManager.getInstanceForApplication (this);
        // Matches bytes 2-3 equal to 0215, then a 16-byte id1 at 4-19, 2-byte id2 and id3 at 20-21
        // and 22-23, tx power at 24 and one data byte at 25.
        beaconManager.getBeaconParsers ().add (new BeaconParser ().setBeaconLayout ("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"));
        EventBus.getDefault ().register (this);
        beginRecording ();
        // Binding is asynchronous; ranging starts only in onBeaconServiceConnect.
        beaconManager.bind (this);
        beaconManager.setForegroundBetweenScanPeriod (5000l);
        beaconReporter = new BeaconUploader ();
        lockScreenReceiver = new LockScreenReceiver ();
        IntentFilter intentFilter = new IntentFilter ();
        intentFilter.addAction (Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction (Intent.ACTION_SCREEN_ON);
        registerReceiver (lockScreenReceiver , intentFilter);
        // First check after 1 s, then every 5 s, on the Timer thread.
        timer.schedule (topCheckTask , 1000l , 5000l);
        
    }
    
    @SuppressWarnings("deprecation")
    void openConnection (boolean isFinish) {
        try {
            if (socketFactory == null || !socketFactory.isRunning ()) {
                socketFactory = new WebSocketClientFactory ();
                socketFactory.start ();
            }
            if (socketClient == null || pushConnection == null) {
                socketClient = socketFactory.newWebSocketClient ();
                pushConnection = new PushSocket (socketClient);
            }
            if (scheduler == null || scheduler.isShutdown ()) {
                scheduler = new ScheduledThreadPoolExecutor (1);
                scheduler.scheduleAtFixedRate (new OpenConnectTask (this) , 0 , 60 , TimeUnit.SECONDS);
            }
            if (isFinish) {
                pushConnection.keepAlive (messageHandler);
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }
        
    }
    
    /**
     * The message is dropped without notice when there is no connection.
     */
    private void sendMessage (String message) {
        if (pushConnection != null) {
            LogUtils.debug (TAG , "sendServiceMessage = " + message.toString ());
            pushConnection.sendMessage (message);
        }
    }
    
    @Override
    public void onBeaconServiceConnect () {
        // The notifier is set before ranging starts so the first result is delivered.
        beaconManager.setRangeNotifier (new BeaconRangeListener ());
        
        try {
            beaconManager.startRangingBeaconsInRegion (new Region (regionId , Identifier.parse (beaconUuid) , null , null));
        } catch (RemoteException e) {
            LogUtils.debug (TAG , "RemoteException " + e.getMessage ());
        }
    }
    
    @Override
    public IBinder onBind (Intent intent) {
        // Returns null, so the service can be started but not bound.
        return null;
    }
    
    private void beginRecording () {
        startRecording ();
    }
    
    /**
     * Sorts the beacons by signal strength, strongest first.
     */
    @SuppressWarnings({ "unchecked" , "rawtypes" })
    private List < Beacon > sortBeacons (Collection < Beacon > beaconCollection) {
        // Sorts a copy; the ranged collection is left unchanged.
        List < Beacon > beaconList = new ArrayList < Beacon > ();
        beaconList.addAll (beaconCollection);
        Collections.sort (beaconList , new BeaconRssiComparator (this));
        return beaconList;
    }
    
    private class BeaconRangeListener implements RangeNotifier {
        @Override
        public void didRangeBeaconsInRegion (Collection < Beacon > beaconCollection , Region region) {
            LogUtils.debug (TAG , "beacons scan ");
            // An empty result sends nothing.
            if (beaconCollection.size () != 0) {
                List < Beacon > beaconList = sortBeacons (beaconCollection);
                reportBeacons (beaconList);
            }
        }
    }
    
    /**
     * Sends at most five entries, strongest first, as "ID1_ID2_ID3,rssi" joined by "|", with no
     * trailing separator. For example, seven beacons produce entries for indexes 0-4. Only those
     * five are checked for reportBeacon.
     */
    public void reportBeacons (List < Beacon > beacons) {
        try {
            StringBuffer sb = new StringBuffer ();
            for (int i = 0 ; i < beacons.size () ; i++) {
                Beacon beacon = beacons.get (i);
                int rssi = beacon.getRssi ();
                // Only beacons at -75 dBm or stronger are passed to reportBeacon, but every listed
                // beacon still goes into the summary.
                if (rssi >= -75) {
                    reportBeacon (beacon);
                }
                String beaconId = ( (beacon.getId1 () + "_" + beacon.getId2 () + "_" + beacon.getId3 ()).toUpperCase ());
                sb.append (beaconId);
                sb.append (",");
                sb.append (rssi);
                if (i > 3) {
                    break;
                }
                if (beacons.size () - 1 != i) {
                    sb.append ("|");
                } else {
                    break;
                }
            }
            if (sb.length () > 0) {
                sendBeaconData (sb.toString ());
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }
    
    /**
     * Sends {"tp":"B","uid":...,"sid":...,"lid":"<summary>"}, with lid as a string.
     */
    public void sendBeaconData (String beaconData) {
        JSONObject msg = new JSONObject ();
        try {
            msg.put (keyType , typeBeacon);
            msg.put (keyUid , BillPreferences.getUserId ());
            msg.put (keySid , BillPreferences.getSessionId ());
            msg.put (keyLid , beaconData);
            sendMessage (msg.toString ());
        } catch (JSONException e) {
            e.printStackTrace ();
        }
        
    }
    
    /**
     * Same shape as the beacon message, but tp is "W" and lid is a number.
     */
    public void sendLocationId (int lid) {
        
        JSONObject msg = new JSONObject ();
        try {
            msg.put (keyType , typeWifi);
            msg.put (keyUid , BillPreferences.getUserId ());
            msg.put (keySid , BillPreferences.getSessionId ());
            msg.put (keyLid , lid);
            sendMessage (msg.toString ());
        } catch (JSONException e) {
            e.printStackTrace ();
        }
        
    }
    
    @Override
    public void onLidDetected (int lid) {
        LogUtils.debug (TAG , "onScanComplete () lid = " + lid);
        if (lid > 0) {
            sendLocationId (lid);
        }
        if (lid != -1) {
            PositionCache.setWordData (lid + "");
        } else {
            if (System.currentTimeMillis () - lastScanTime > 5 * 60 * 1000l) {
                PositionCache.setWordData (lid + "");
            }
        }
        // scanCompleteCode is positive, so it has already been sent above before the upload runs.
        if (lid == LocationService.scanCompleteCode) {
            reportCompletion (lid);
        }
    }
    
    /**
     * Each call creates a new AudioTask and thread. The static running flag is set before the
     * thread starts so its loop runs.
     */
    public void startRecording () {
        LogUtils.debug (TAG , "startRecording () ");
        this.beaconScanner = new AudioTask (this);
        beaconScanner.setCount (0);
        beaconScanner.setLastHitTime (System.currentTimeMillis ());
        beaconScanner.setListener (this);
        AudioTask.running = true;
        new Thread (beaconScanner).start ();
    }
    
    /**
     * AudioTask.running is static, so clearing it affects every AudioTask.
     */
    public void stopRecording () {
        LogUtils.debug (TAG , "stopRecording () ");
        if (beaconScanner != null) {
            AudioTask.running = false;
            beaconScanner.stopRecording ();
            beaconScanner = null;
        }
    }
    
    /**
     * Reuses the existing task by resetting its count and hit time; it creates a new one only when
     * none exists.
     */
    public void resumeRecording () {
        if (beaconScanner != null) {
            beaconScanner.setCount (0);
            beaconScanner.setLastHitTime (System.currentTimeMillis ());
            AudioTask.running = true;
        } else {
            startRecording ();
        }
        
    }
    
    @Override
    public void onDestroy () {
        LogUtils.debug (TAG , "onDestroy()");
        super.onDestroy ();
        beaconManager.unbind (this);
        EventBus.getDefault ().unregister (this);
        unregisterReceiver (lockScreenReceiver);
        stopRecording ();
        // The connection is torn down on a separate thread by ShutdownTask, after unbinding,
        // unregistering and stopping audio.
        new Thread (new ShutdownTask (this)).start ();
    }
    
    public void onEvent (EventMessage message) {
        // Only code 26 reconnects, and only once both pushConnection and socketFactory exist.
        if (message.getType () == 26 && pushConnection != null && socketFactory != null) {
            new Thread (new ReconnectTask (this)).start ();
            LogUtils.debug (TAG , "restart conn");
        }
        
    }
    
    private void reportBeacon (Beacon beacon) {
        // Uploads only while the fast-buy flag is set and both id2 and id3 equal wildcardId.
        if (FastBuyOrderPrefs.isFromFastBuyOrder ()) {
            if (beacon.getId2 ().toInt () == wildcardId && beacon.getId3 ().toInt () == wildcardId) {
                beaconReporter.uploadBeacon (beacon);
            }
        }
    }
    
    private void reportCompletion (int lid) {
        // lid is not used; the buffered beacons are uploaded only while the fast-buy flag is set.
        if (FastBuyOrderPrefs.isFromFastBuyOrder ()) {
            beaconReporter.upload ();
        }
    }
    
    // 监听开启beacon sdk [事件消息]
    public void onEventBackgroundThread (ActionEvent event) {
        // EventBus never delivers this on the main thread, so the blocking Thread.sleep in
        // RestartTask is started on its own thread anyway.
        if (event.getAction ().equals (ActionEvent.ACTION_PUSH_SEND_MESSAGE)) {
            String msg = (String) event.getPayload ();
            if (!TextUtils.isEmpty (msg)) {
                this.sendMessage (msg);
            }
        } else if (event.getAction ().equals (ActionEvent.ACTION_RESTART)) {
            new Thread (new RestartTask (this)).start ();
        } else if (event.getAction ().equals (ActionEvent.ACTION_BEACON_START)) {
            this.resumeRecording ();
            beaconManager.bind (this);
        } else if (event.getAction ().equals (ActionEvent.ACTION_BEACON_STOP)) {
            // STOP keeps the AudioTask object, so a later START resumes that same instance through
            // resumeRecording.
            AudioTask.running = false;
            beaconManager.unbind (this);
        }
    }
    
}
