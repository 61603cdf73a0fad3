/*
 * Walks a tree of analytic items and builds an AnalytiqueDetails result. The result lists each
 * dated ligne and avenir entry that passes a date range and a fiche predicate. Instances come only
 * from newDetailEngine, which picks the subclass from the engine parameters and then fills the
 * shared settings; the subclass decides how each entry becomes money per currency.
 * buildFromAnalytiqueItem and buildFromRoot check eligibility, then buildDetail recurses through
 * children, sub-corpora and groupby nodes. populate files each entry either as a detail line or,
 * when a recap is asked for, into a before-start total.
 */
package fr.belradex.bdfext.scarabe.tools.analytique.detail;

import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetail;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetails;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueGathering;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueItem;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueItemEligibility;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueParameters;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;
import fr.belradex.bdfext.scarabe.api.core.Avenir;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.tools.MutableMoneyByCurrency;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueDetailBuilder;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueDetailsBuilder;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueUtils;
import fr.belradex.bdfext.scarabe.tools.analytique.ConversionEngineParameters;
import fr.belradex.bdfext.scarabe.tools.analytique.EngineParameters;
import fr.belradex.bdfext.scarabe.tools.analytique.NaturalEngineParameters;

import java.util.List;
import java.util.function.Predicate;

import net.fichotheque.corpus.FicheMeta;
import net.ixsavex.util.date.RangeDateFilter;
import net.ixsavex.util.money.Currencies;

public abstract class DetailEngine {

    /**
     * Set only by newDetailEngine after the subclass constructor has run, like the three fields
     * below; an engine built any other way keeps them null.
     */
    private AnalytiqueParameters analytiqueParameters;
    /**
     * May be null, in which case no entry is dropped or set aside because of its date.
     */
    private RangeDateFilter dateFilter;
    /**
     * May be null, meaning every fiche is accepted.
     */
    private Predicate<FicheMeta> lignePredicate;
    /**
     * Copied from analytiqueParameters.isDetailWithRecap(); when true, entries dated before the
     * range are summed instead of dropped.
     */
    private boolean withRecap;

    protected DetailEngine() {
    }

    /**
     * Subclass hook that turns one entry into money per currency; it is called only for entries
     * that pass both the date test and the predicate.
     */
    public abstract MoneyByCurrency toMoneyByCurrency(Ligne ligne);

    public abstract MoneyByCurrency toMoneyByCurrency(Avenir avenir);

    /**
     * populate asks for two of these per gathering and adds into each separately, so returning one
     * shared instance would mix the lignes total with the avenir total.
     */
    public abstract MutableMoneyByCurrency getMutableMoneyByCurrency();

    /**
     * Currency set handed to the details builder along with the parameters and date filter.
     */
    public abstract Currencies getCustomCurrencies();

    public AnalytiqueDetails buildFromAnalytiqueItem(AnalytiqueItem analytiqueItem) {
        AnalytiqueItemEligibility rootEligibility = AnalytiqueUtils.buildAnalytiqueItemEligibility(analytiqueParameters);

        // useOwnLignes gives -1 when the item is left out, 1 when its own entries belong in the
        // detail, and any other value when only its descendants are examined.
        int use = AnalytiqueUtils.useOwnLignes(analytiqueParameters.getAnalytiqueSubset(), analytiqueItem, rootEligibility);
        // The caller gets null here, not an empty result, so it has to test for null.
        if (use == -1) {
            return null;
        }
        return AnalytiqueDetailsBuilder.init(analytiqueParameters, dateFilter, getCustomCurrencies(), analytiqueItem)
                .addAnalytiqueDetail(buildDetail(analytiqueItem, rootEligibility, use == 1))
                .toAnalytiqueDetails();
    }

    public AnalytiqueDetails buildFromRoot() {
        AnalytiqueItemEligibility rootEligibility = AnalytiqueUtils.buildAnalytiqueItemEligibility(analytiqueParameters);
        AnalytiqueDetailsBuilder builder = new AnalytiqueDetailsBuilder(analytiqueParameters, dateFilter, getCustomCurrencies());
        // Only first-level items are looped over here; deeper items are reached through the
        // recursion in buildDetail.
        for (AnalytiqueItem analytiqueItem : analytiqueParameters.getAnalytiqueSubset().getFirstLevelList()) {
            int use = AnalytiqueUtils.useOwnLignes(analytiqueParameters.getAnalytiqueSubset(), analytiqueItem, rootEligibility);
            if (use == -1) {
                continue;
            }
            AnalytiqueDetail analytiqueDetail = buildDetail(analytiqueItem, rootEligibility, (use == 1));
            // Unlike buildFromAnalytiqueItem, a first-level item whose detail has neither lignes
            // nor avenir entries is dropped from the result.
            if ((analytiqueDetail.isAvenirEmpty()) && (analytiqueDetail.isLigneEmpty())) {
                continue;
            }
            builder.addAnalytiqueDetail(analytiqueDetail);
        }
        return builder.toAnalytiqueDetails();
    }

    private AnalytiqueDetail buildDetail(AnalytiqueItem analytiqueItem, AnalytiqueItemEligibility currentEligibility, boolean selfInclude) {
        AnalytiqueDetailBuilder builder = new AnalytiqueDetailBuilder(analytiqueItem);
        // When the item's own entries are taken, its children are tested against the derived
        // eligibility. When they are not, the children are tested against the same eligibility the
        // item received.
        if (selfInclude) {
            currentEligibility = currentEligibility.getChildrenDerivation();
            populate(builder, analytiqueItem);
            // Each sub-corpus becomes its own sub-detail with its own entries, and it is not
            // filtered by eligibility.
            for (AnalytiqueGathering.SubCorpus subCorpus : analytiqueItem.getSubCorpusList()) {
                AnalytiqueDetailBuilder subCorpusBuilder = new AnalytiqueDetailBuilder(subCorpus);
                populate(subCorpusBuilder, subCorpus);
                builder.addSubDetail(subCorpusBuilder.toAnalytiqueDetail());
            }
            for (AnalytiqueGathering.Groupby groupby : analytiqueItem.getGroupbyList()) {
                builder.addSubDetail(buildGroupby(groupby));
            }
        }
        // accept returns 1 to skip a child, 3 to take the child's own entries, and any other value
        // to descend into the child without them.
        for (AnalytiqueItem child : analytiqueItem.getChildList()) {
            short test = currentEligibility.accept(child);
            if (test == 1) {
                continue;
            }
            boolean childSelfInclude = (test == 3);
            builder.addSubDetail(buildDetail(child, currentEligibility, childSelfInclude));
        }
        return builder.toAnalytiqueDetail();
    }

    /**
     * Nested groupby nodes are built first, then this node's own entries are added; groupby nodes
     * never go through an eligibility check.
     */
    private AnalytiqueDetail buildGroupby(AnalytiqueGathering.Groupby groupby) {
        AnalytiqueDetailBuilder builder = new AnalytiqueDetailBuilder(groupby);
        for (AnalytiqueGathering.Groupby child : groupby.getChildList()) {
            builder.addSubDetail(buildGroupby(child));
        }
        populate(builder, groupby);
        return builder.toAnalytiqueDetail();
    }

    public static DetailEngine newDetailEngine(EngineParameters detailParameters, AnalytiqueParameters analytiqueParameters, RangeDateFilter dateFilter, Predicate<FicheMeta> lignePredicate) {
        DetailEngine detailEngine;
        // A null detailParameters fails neither instanceof test and then throws
        // NullPointerException on getClass() in the else branch.
        if (detailParameters instanceof NaturalEngineParameters) {
            detailEngine = new NaturalDetailEngine((NaturalEngineParameters) detailParameters);
        } else if (detailParameters instanceof ConversionEngineParameters) {
            detailEngine = new ConversionDetailEngine((ConversionEngineParameters) detailParameters);
        } else {
            throw new IllegalArgumentException("Unknown class: " + detailParameters.getClass().getName());
        }
        // The settings are assigned only after the subclass is created, so a subclass constructor
        // cannot read them.
        detailEngine.analytiqueParameters = analytiqueParameters;
        detailEngine.dateFilter = dateFilter;
        detailEngine.lignePredicate = lignePredicate;
        detailEngine.withRecap = analytiqueParameters.isDetailWithRecap();
        return detailEngine;
    }

    private void populate(AnalytiqueDetailBuilder builder, AnalytiqueGathering analytiqueItem) {
        MutableMoneyByCurrency lignesBeforeStart;
        MutableMoneyByCurrency avenirBeforeStart;
        // Without a recap, both accumulators are null, and the list methods then drop before-start
        // entries instead of summing them.
        if (withRecap) {
            lignesBeforeStart = getMutableMoneyByCurrency();
            avenirBeforeStart = getMutableMoneyByCurrency();
        } else {
            lignesBeforeStart = null;
            avenirBeforeStart = null;
        }
        // The four ligne kinds share one before-start total, while avenir entries keep a separate
        // one.
        testLigneList(builder, analytiqueItem.getApportList(), lignesBeforeStart);
        testLigneList(builder, analytiqueItem.getDepenseList(), lignesBeforeStart);
        testLigneList(builder, analytiqueItem.getAvanceList(), lignesBeforeStart);
        testLigneList(builder, analytiqueItem.getSoldeAvanceList(), lignesBeforeStart);
        testAvenirList(builder, analytiqueItem.getDepenseAvenirList(), avenirBeforeStart);
        if (withRecap) {
            // Both totals are turned into unmodifiable values before being stored, even when no
            // entry fell before the start.
            builder.setLignesBeforeStart(lignesBeforeStart.toUnmodifiableMoneyByCurrency())
                    .setAvenirBeforeStart(avenirBeforeStart.toUnmodifiableMoneyByCurrency());
        }
    }

    private void testLigneList(AnalytiqueDetailBuilder builder, List<Ligne> ligneList, MutableMoneyByCurrency lignesBeforeStart) {
        for (Ligne ligne : ligneList) {
            boolean beforeStart = false;
            // testInRange gives -1 for a date before the range and 1 for a date after it; other
            // values mean inside. An entry after the range is always dropped, and one before it is
            // kept only as part of the total.
            if (dateFilter != null) {
                int test = dateFilter.testInRange(ligne.getDate());
                if (test == -1) {
                    if (lignesBeforeStart == null) {
                        continue;
                    }
                    beforeStart = true;
                } else if (test == 1) {
                    continue;
                }
            }
            // The predicate runs after the date test, so a before-start entry whose fiche fails it
            // is also kept out of the total.
            if (lignePredicate != null) {
                if (!lignePredicate.test(ligne.getFicheMeta())) {
                    continue;
                }
            }
            MoneyByCurrency ligneMoneyByCurrency = toMoneyByCurrency(ligne);
            // A before-start entry only adds to the total and never becomes a detail line.
            if (beforeStart) {
                lignesBeforeStart.add(ligneMoneyByCurrency);
                continue;
            }
            builder.addLigneDetail(AnalytiqueUtils.toLigneDetail(ligne, ligneMoneyByCurrency));
        }
    }

    private void testAvenirList(AnalytiqueDetailBuilder builder, List<Avenir> avenirList, MutableMoneyByCurrency avenirBeforeStart) {
        for (Avenir avenir : avenirList) {
            boolean beforeStart = false;
            if (dateFilter != null) {
                // Same rules as testLigneList, but the planned date decides where the entry falls
                // against the range.
                int test = dateFilter.testInRange(avenir.getDatePrevue());
                if (test == -1) {
                    if (avenirBeforeStart == null) {
                        continue;
                    }
                    beforeStart = true;
                } else if (test == 1) {
                    continue;
                }
            }
            if (lignePredicate != null) {
                if (!lignePredicate.test(avenir.getFicheMeta())) {
                    continue;
                }
            }
            MoneyByCurrency ligneMoneyByCurrency = toMoneyByCurrency(avenir);
            if (beforeStart) {
                avenirBeforeStart.add(ligneMoneyByCurrency);
                continue;
            }
            builder.addAvenirDetail(AnalytiqueUtils.toAvenirDetail(avenir, ligneMoneyByCurrency));
        }
    }

}
