// Stand-in for the altbeacon library's Identifier (one id of a beacon: a UUID or a number); not the
// library.
package org.altbeacon.beacon;

import java.util.Locale;

public class Identifier {
    private final String value;

    private Identifier(String value) {
        this.value = value;
    }

    /** A UUID, a decimal number or a 0x hex number. */
    public static Identifier parse(String s) {
        return new Identifier(s.trim().toLowerCase(Locale.ROOT));
    }

    public int toInt() {
        return value.startsWith("0x") ? Integer.parseInt(value.substring(2), 16) : Integer.parseInt(value);
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier && ((Identifier) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
