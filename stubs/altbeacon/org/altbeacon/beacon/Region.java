// Stand-in for the altbeacon library's Region (the beacons to range: null ids match any); not the
// library.
package org.altbeacon.beacon;

public class Region {
    final String uniqueId;
    private final Identifier id1, id2, id3;

    public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3) {
        this.uniqueId = uniqueId;
        this.id1 = id1;
        this.id2 = id2;
        this.id3 = id3;
    }

    boolean matches(Beacon b) {
        return (id1 == null || id1.equals(b.getId1())) && (id2 == null || id2.equals(b.getId2()))
                && (id3 == null || id3.equals(b.getId3()));
    }
}
