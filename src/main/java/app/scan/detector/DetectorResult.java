/*
 * Pairs the bit grid that was searched with the list of eight-slot corner point arrays found in
 * it.
 */
package app.scan.detector;

import java.util.List;

import bits.BitGrid;

public final class DetectorResult {
    public final BitGrid bits;
    public final List points;

    public DetectorResult(BitGrid bits, List list) {
        this.bits = bits;
        this.points = list;
    }

    public BitGrid getBits() {
        return this.bits;
    }

    public List getPoints() {
        return this.points;
    }
}
