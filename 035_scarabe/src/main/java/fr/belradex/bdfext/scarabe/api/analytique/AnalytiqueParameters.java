/*
 * The options of one analytique computation, as Analytique builds them: the subset, the pivot
 * currency (null when there is none), the prerequest id sets, the filter and the recap flag.
 */
package fr.belradex.bdfext.scarabe.api.analytique;

import java.util.Set;
import net.ixsavex.util.money.ExtendedCurrency;

public interface AnalytiqueParameters {

    public AnalytiqueSubset getAnalytiqueSubset();

    public short getMode();

    public ExtendedCurrency getConversionCurrency();

    public Set<Integer> getExcludeIdSet();

    public Set<Integer> getIncludeIdSet();

    public short getRowFilter();

    public boolean isDetailWithRecap();

}
