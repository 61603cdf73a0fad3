/* Stand-in for the host utility library's Range: an interval of integers, both ends included. */
package net.ixsavex.util.primitives;

public final class Range {

    private final int min;
    private final int max;

    public Range(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public boolean contains(int value) {
        return (value >= min) && (value <= max);
    }

}
