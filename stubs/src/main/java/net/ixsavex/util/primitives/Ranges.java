/* Stand-in for the host utility library's Ranges: a union of ranges. */
package net.ixsavex.util.primitives;

import java.util.ArrayList;
import java.util.List;

public class Ranges {

    private final List<Range> rangeList = new ArrayList<Range>();

    public Ranges() {
    }

    public void addRange(Range range) {
        rangeList.add(range);
    }

    public boolean contains(int value) {
        for (Range range : rangeList) {
            if (range.contains(value)) {
                return true;
            }
        }
        return false;
    }

}
