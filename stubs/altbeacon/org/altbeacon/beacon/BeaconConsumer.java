// Stand-in for the altbeacon library's BeaconConsumer; not the library.
package org.altbeacon.beacon;

public interface BeaconConsumer {
    void onBeaconServiceConnect();
}
