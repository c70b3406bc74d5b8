package com.renritra.billexpert.service;

import java.util.Comparator;

import org.altbeacon.beacon.Beacon;

// Orders beacons by signal strength, strongest first
@SuppressWarnings("rawtypes")
class BeaconRssiComparator implements Comparator {
    
    @Override
    public int compare (Object lhs , Object rhs) {
        return compareRssi ((Beacon) lhs , (Beacon) rhs);
    }
    
    final LocationService service;
    
    BeaconRssiComparator (LocationService s) {
        this.service = s;
    }
    
    /**
     * Negating RSSI puts stronger signals first: -50 becomes 50 and sorts before -80, which
     * becomes 80.
     */
    public int compareRssi (Beacon b1 , Beacon b2) {
        int rssi1 = -b1.getRssi ();
        int rssi2 = -b2.getRssi ();
        if (rssi1 > rssi2) {
            return 1;
        } else if (rssi1 < rssi2) {
            return -1;
        } else {
            return 0;
        }
    }
}
