// Stand-in for the altbeacon library's BeaconParser (a beacon advertisement layout); not the
// library. The stand-in receives beacons ready made, so the layout is not used.
package org.altbeacon.beacon;

public class BeaconParser {
    public BeaconParser setBeaconLayout(String layout) {
        return this;
    }
}
