package fr.belradex.bdfext.scarabe.api.analytique;

import java.util.List;
import net.ixsavex.util.money.Currencies;
import net.ixsavex.util.primitives.RangeDateFilter;


/**
 * The details of one Analytique run, with the parameters they were computed under.
 */
public interface AnalytiqueDetails {

    public AnalytiqueParameters getAnalytiqueParameters();

    /**
     * Null when the detail is not limited in time.
     */
    public RangeDateFilter getRangeDateFilter();

    /**
     * The currencies the amounts are given in (the natural ones, or the pivot currency alone).
     */
    public Currencies getCustomCurrencies();

    /**
     * The first level details. Their count is the one Analytique reports when done.
     */
    public List<AnalytiqueDetail> getAnalytiqueDetailList();

    /**
     * Null when the details start from the root of the subset.
     */
    public AnalytiqueItem getRootAnalytiqueItem();

    public default AnalytiqueSubset getAnalytiqueSubset() {
        return getAnalytiqueParameters().getAnalytiqueSubset();
    }

}
