/* Stand-in for the host utility library's primitives FuzzyDate: the name TableWriter uses for net.ixsavex.util.date.FuzzyDate. */
package net.ixsavex.util.primitives;

public final class FuzzyDate {

    private final net.ixsavex.util.date.FuzzyDate date;

    public FuzzyDate(net.ixsavex.util.date.FuzzyDate date) {
        this.date = date;
    }

    public String toISOString() {
        return date.toString();
    }

}
