/*
 * Builds AnalytiqueDetails trees from analytic items by walking each item, its sub-corpora, its
 * groupby trees and its eligible children. Each node is filled with the Ligne and Avenir entries
 * that pass the date filter and the fiche predicate. Subclasses decide how an entry's amount is
 * expressed, which currencies the result uses, and how recap accumulators are sized.
 * `newDetailEngine` sets the four state fields after choosing the subclass, and both build methods
 * read them. When recap is on, entries falling before the date range are summed into per-node
 * before-start totals instead of being listed.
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
import net.ixsavex.util.money.Currencies;
import net.ixsavex.util.primitives.RangeDateFilter;

public abstract class DetailEngine {

    /**
     * These four fields are assigned only in `newDetailEngine`.
     */
    private AnalytiqueParameters analytiqueParameters;
    /**
     * A null filter means no date filtering, and a null `lignePredicate` lets every fiche through.
     */
    private RangeDateFilter dateFilter;
    private Predicate<FicheMeta> lignePredicate;
    /**
     * Copied from `analytiqueParameters.isDetailWithRecap()`. When it is true, `populate` creates
     * the before-start accumulators that keep early entries.
     */
    private boolean withRecap;

    protected DetailEngine() {

    }

    public abstract MoneyByCurrency toMoneyByCurrency(Ligne ligne);

    public abstract MoneyByCurrency toMoneyByCurrency(Avenir avenir);

    public abstract MutableMoneyByCurrency getMutableMoneyByCurrency();

    public abstract Currencies getCustomCurrencies();

    /**
     * Returns null when `useOwnLignes` gives -1 for the root. Otherwise the result holds exactly
     * one top-level detail, added even if it is empty. With 1 that detail includes the item's own
     * entries; with any other value they are left out, but its children are still examined.
     */
    public AnalytiqueDetails buildFromAnalytiqueItem(AnalytiqueItem rootAnalytiqueItem) {
        AnalytiqueItemEligibility rootEligibility = AnalytiqueUtils.buildAnalytiqueItemEligibility(analytiqueParameters);
        int use = AnalytiqueUtils.useOwnLignes(analytiqueParameters.getAnalytiqueSubset(), rootAnalytiqueItem, rootEligibility);
        if (use == -1) {
            return null;
        }
        AnalytiqueDetailsBuilder builder = new AnalytiqueDetailsBuilder(analytiqueParameters, dateFilter, getCustomCurrencies());
        builder.setRoot(rootAnalytiqueItem);
        builder.addAnalytiqueDetail(buildDetail(rootAnalytiqueItem, rootEligibility, use == 1));
        return builder.toAnalytiqueDetails();
    }

    /**
     * Unlike `buildFromAnalytiqueItem`, this never returns null and may yield no details at all.
     * First-level items with a `useOwnLignes` of -1 are skipped, as are those whose detail reports
     * both avenir and ligne as empty.
     */
    public AnalytiqueDetails buildFromRoot() {
        AnalytiqueItemEligibility rootEligibility = AnalytiqueUtils.buildAnalytiqueItemEligibility(analytiqueParameters);
        AnalytiqueDetailsBuilder builder = new AnalytiqueDetailsBuilder(analytiqueParameters, dateFilter, getCustomCurrencies());
        for (AnalytiqueItem analytiqueItem : analytiqueParameters.getAnalytiqueSubset().getFirstLevelList()) {
            int use = AnalytiqueUtils.useOwnLignes(analytiqueParameters.getAnalytiqueSubset(), analytiqueItem, rootEligibility);
            if (use == -1) {
                continue;
            }
            AnalytiqueDetail analytiqueDetail = buildDetail(analytiqueItem, rootEligibility, use == 1);
            if ((analytiqueDetail.isAvenirEmpty()) && (analytiqueDetail.isLigneEmpty())) {
                continue;
            }
            builder.addAnalytiqueDetail(analytiqueDetail);
        }
        return builder.toAnalytiqueDetails();
    }

    /**
     * A child whose `accept` returns 1 is dropped with its whole subtree. A return of 3 builds the
     * child with its own entries, and any other value builds it without them while still
     * descending into its children.
     */
    private AnalytiqueDetail buildDetail(AnalytiqueItem analytiqueItem, AnalytiqueItemEligibility currentEligibility, boolean selfInclude) {
        AnalytiqueDetailBuilder builder = new AnalytiqueDetailBuilder(analytiqueItem);
        if (selfInclude) {
            // The eligibility is derived before the children loop, so children are tested against
            // the children derivation only when this item included its own entries. Otherwise they
            // are tested against the eligibility passed in.
            currentEligibility = currentEligibility.getChildrenDerivation();
            populate(builder, analytiqueItem);
            for (AnalytiqueGathering.SubCorpus subCorpus : analytiqueItem.getSubCorpusList()) {
                AnalytiqueDetailBuilder subCorpusBuilder = new AnalytiqueDetailBuilder(subCorpus);
                populate(subCorpusBuilder, subCorpus);
                builder.addSubDetail(subCorpusBuilder.toAnalytiqueDetail());
            }
            for (AnalytiqueGathering.Groupby groupby : analytiqueItem.getGroupbyList()) {
                builder.addSubDetail(buildGroupby(groupby));
            }
        }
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
     * Child groupbys are added as sub-details before this groupby's own entries are populated.
     * Groupbys get no eligibility test, only `populate`'s date and predicate filters.
     */
    private AnalytiqueDetail buildGroupby(AnalytiqueGathering.Groupby groupby) {
        AnalytiqueDetailBuilder builder = new AnalytiqueDetailBuilder(groupby);
        for (AnalytiqueGathering.Groupby child : groupby.getChildList()) {
            builder.addSubDetail(buildGroupby(child));
        }
        populate(builder, groupby);
        return builder.toAnalytiqueDetail();
    }

    /**
     * Picks the subclass from the runtime type of `detailParameters`, and any other type raises
     * IllegalArgumentException. A null `detailParameters` fails both instanceof tests and throws
     * NullPointerException at `getClass`.
     */
    public static DetailEngine newDetailEngine(EngineParameters detailParameters, AnalytiqueParameters analytiqueParameters, RangeDateFilter dateFilter, Predicate<FicheMeta> lignePredicate) {
        DetailEngine detailEngine;
        if (detailParameters instanceof NaturalEngineParameters) {
            detailEngine = new NaturalDetailEngine((NaturalEngineParameters) detailParameters);
        } else if (detailParameters instanceof ConversionEngineParameters) {
            detailEngine = new ConversionDetailEngine((ConversionEngineParameters) detailParameters);
        } else {
            throw new IllegalArgumentException("Unknown class: " + detailParameters.getClass().getName());
        }
        detailEngine.analytiqueParameters = analytiqueParameters;
        detailEngine.dateFilter = dateFilter;
        detailEngine.lignePredicate = lignePredicate;
        detailEngine.withRecap = analytiqueParameters.isDetailWithRecap();
        return detailEngine;
    }

    /**
     * The apport, depense, avance and solde avance lists share one `lignesBeforeStart` total,
     * while future expenses use a separate `avenirBeforeStart`. With recap off both are null, so
     * entries before the range are simply dropped.
     */
    private void populate(AnalytiqueDetailBuilder builder, AnalytiqueGathering analytiqueItem) {
        MutableMoneyByCurrency lignesBeforeStart;
        MutableMoneyByCurrency avenirBeforeStart;
        if (withRecap) {
            lignesBeforeStart = getMutableMoneyByCurrency();
            avenirBeforeStart = getMutableMoneyByCurrency();
        } else {
            lignesBeforeStart = null;
            avenirBeforeStart = null;
        }
        testLigneList(builder, analytiqueItem.getApportList(), lignesBeforeStart);
        testLigneList(builder, analytiqueItem.getDepenseList(), lignesBeforeStart);
        testLigneList(builder, analytiqueItem.getAvanceList(), lignesBeforeStart);
        testLigneList(builder, analytiqueItem.getSoldeAvanceList(), lignesBeforeStart);
        testAvenirList(builder, analytiqueItem.getDepenseAvenirList(), avenirBeforeStart);
        // Both totals are set whenever recap is on, even if nothing was added to them.
        if (withRecap) {
            builder
                    .setLignesBeforeStart(lignesBeforeStart.toUnmodifiableMoneyByCurrency())
                    .setAvenirBeforeStart(avenirBeforeStart.toUnmodifiableMoneyByCurrency());
        }
    }

    /**
     * A `testInRange` result of 1 drops the ligne, and -1 either drops it or, with recap on, marks
     * it as before start. The date test runs before the predicate. For example, with recap on, a
     * ligne giving -1 that passes the predicate adds its amount to `lignesBeforeStart` and
     * produces no ligne detail.
     */
    private void testLigneList(AnalytiqueDetailBuilder builder, List<Ligne> ligneList, MutableMoneyByCurrency lignesBeforeStart) {
        for (Ligne ligne : ligneList) {
            boolean beforeStart = false;
            if (dateFilter != null) {
                int test = dateFilter.testInRange(ligne.getDate());
                if (test == -1) {
                    if (lignesBeforeStart == null) {
                        continue;
                    } else {
                        beforeStart = true;
                    }
                } else if (test == 1) {
                    continue;
                }
            }
            if (lignePredicate != null) {
                if (!lignePredicate.test(ligne.getFicheMeta())) {
                    continue;
                }
            }
            MoneyByCurrency ligneMoneyByCurrency = toMoneyByCurrency(ligne);
            if (beforeStart) {
                lignesBeforeStart.add(ligneMoneyByCurrency);
            } else {
                builder.addLigneDetail(AnalytiqueUtils.toLigneDetail(ligne, ligneMoneyByCurrency));
            }
        }
    }

    /**
     * Mirrors `testLigneList`, but tests the planned date `getDatePrevue` and feeds avenir details
     * or the avenir before-start total.
     */
    private void testAvenirList(AnalytiqueDetailBuilder builder, List<Avenir> avenirList, MutableMoneyByCurrency avenirBeforeStart) {
        for (Avenir avenir : avenirList) {
            boolean beforeStart = false;
            if (dateFilter != null) {
                int test = dateFilter.testInRange(avenir.getDatePrevue());
                if (test == -1) {
                    if (avenirBeforeStart == null) {
                        continue;
                    } else {
                        beforeStart = true;
                    }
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
            } else {
                builder.addAvenirDetail(AnalytiqueUtils.toAvenirDetail(avenir, ligneMoneyByCurrency));
            }
        }
    }


}
