// Stand-in for the altbeacon library's Beacon (one beacon seen by the scanner); not the library.
// A run builds the beacons it hands to BeaconManager.seeBeacons with the public constructor.
package org.altbeacon.beacon;

public class Beacon {
    private final Identifier id1, id2, id3;
    private final int rssi;

    public Beacon(Identifier id1, Identifier id2, Identifier id3, int rssi) {
        this.id1 = id1;
        this.id2 = id2;
        this.id3 = id3;
        this.rssi = rssi;
    }

    public Identifier getId1() {
        return id1;
    }

    public Identifier getId2() {
        return id2;
    }

    public Identifier getId3() {
        return id3;
    }

    /** Signal strength in dBm. */
    public int getRssi() {
        return rssi;
    }
}
