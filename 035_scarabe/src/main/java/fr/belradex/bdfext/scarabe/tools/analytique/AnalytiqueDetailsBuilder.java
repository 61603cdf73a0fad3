/*
 * Collects the top-level details of one analytique computation together with its parameters, date
 * range filter, custom currencies and root item, and returns them as a single AnalytiqueDetails.
 * Details keep the order of the addAnalytiqueDetail calls.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetail;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetails;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueItem;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueParameters;
import java.util.ArrayList;
import java.util.List;
import net.ixsavex.util.money.Currencies;
import net.ixsavex.util.primitives.RangeDateFilter;


public class AnalytiqueDetailsBuilder {

    private final AnalytiqueParameters analytiqueParameters;
    private final RangeDateFilter rangeDateFilter;
    private final Currencies customCurrencies;
    private final List<AnalytiqueDetail> detailList = new ArrayList<AnalytiqueDetail>();
    /**
     * Null unless setRoot is called before toAnalytiqueDetails; the result keeps the value read at
     * build time, so a later setRoot does not change it.
     */
    private AnalytiqueItem rootAnalytiqueItem;

    public AnalytiqueDetailsBuilder(AnalytiqueParameters analytiqueParameters, RangeDateFilter rangeDateFilter, Currencies customCurrencies) {
        this.analytiqueParameters = analytiqueParameters;
        this.rangeDateFilter = rangeDateFilter;
        this.customCurrencies = customCurrencies;
    }

    public void setRoot(AnalytiqueItem rootAnalytiqueItem) {
        this.rootAnalytiqueItem = rootAnalytiqueItem;
    }

    public void addAnalytiqueDetail(AnalytiqueDetail analytiqueDetail) {
        detailList.add(analytiqueDetail);
    }

    public AnalytiqueDetails toAnalytiqueDetails() {
        // toArray gives a new array, so details added after this call do not reach the returned
        // object.
        List<AnalytiqueDetail> finalList = AnalytiqueUtils.wrap(detailList.toArray(new AnalytiqueDetail[detailList.size()]));
        // Read into a local so the anonymous class returns the root as it was at this call.
        AnalytiqueItem root = rootAnalytiqueItem;
        return new AnalytiqueDetails() {

            @Override
            public AnalytiqueParameters getAnalytiqueParameters() {
                return analytiqueParameters;
            }

            @Override
            public RangeDateFilter getRangeDateFilter() {
                return rangeDateFilter;
            }

            @Override
            public Currencies getCustomCurrencies() {
                return customCurrencies;
            }

            @Override
            public List<AnalytiqueDetail> getAnalytiqueDetailList() {
                return finalList;
            }

            @Override
            public AnalytiqueItem getRootAnalytiqueItem() {
                return root;
            }

        };
    }

}
