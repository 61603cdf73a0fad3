/* Stand-in for the host utility library's DateFilter: a test on dates. */
package net.ixsavex.util.primitives;

public interface DateFilter {

    public boolean containsDate(FuzzyDate date);

}
