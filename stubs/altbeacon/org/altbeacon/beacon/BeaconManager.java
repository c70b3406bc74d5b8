// Stand-in for the altbeacon library's BeaconManager (the BLE beacon scanner); not the library. It
// scans no radio: a run hands it the beacons it "sees" through seeBeacons (stand-in only), and the
// range notifier gets, for each region being ranged, the beacons that match it.
package org.altbeacon.beacon;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BeaconManager {
    private static BeaconManager instance;

    private final List<BeaconParser> parsers = new ArrayList<BeaconParser>();
    private final Set<BeaconConsumer> consumers = new HashSet<BeaconConsumer>();
    private final Map<String, Region> rangedRegions = new LinkedHashMap<String, Region>();
    private RangeNotifier rangeNotifier;

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        if (instance == null) {
            instance = new BeaconManager();
        }
        return instance;
    }

    public List<BeaconParser> getBeaconParsers() {
        return parsers;
    }

    /** The scan service is at hand at once, so a newly bound consumer is told so straight away. */
    public void bind(BeaconConsumer consumer) {
        boolean added;
        synchronized (this) {
            added = consumers.add(consumer);
        }
        if (added) {
            consumer.onBeaconServiceConnect();
        }
    }

    /** Ranging stops when the last consumer unbinds. */
    public synchronized void unbind(BeaconConsumer consumer) {
        consumers.remove(consumer);
        if (consumers.isEmpty()) {
            rangedRegions.clear();
        }
    }

    public void setForegroundBetweenScanPeriod(long millis) {
    }

    public synchronized void setRangeNotifier(RangeNotifier notifier) {
        rangeNotifier = notifier;
    }

    public synchronized void startRangingBeaconsInRegion(Region region) throws RemoteException {
        rangedRegions.put(region.uniqueId, region);
    }

    /** Stand-in only: one scan cycle that sees these beacons. */
    public static void seeBeacons(Collection<Beacon> beacons) {
        BeaconManager manager;
        synchronized (BeaconManager.class) {
            manager = instance;
        }
        if (manager == null) {
            return;
        }
        RangeNotifier notifier;
        List<Region> regions;
        synchronized (manager) {
            notifier = manager.rangeNotifier;
            regions = new ArrayList<Region>(manager.rangedRegions.values());
        }
        if (notifier == null) {
            return;
        }
        for (Region region : regions) {
            List<Beacon> seen = new ArrayList<Beacon>();
            for (Beacon b : beacons) {
                if (region.matches(b)) {
                    seen.add(b);
                }
            }
            notifier.didRangeBeaconsInRegion(seen, region);
        }
    }
}
