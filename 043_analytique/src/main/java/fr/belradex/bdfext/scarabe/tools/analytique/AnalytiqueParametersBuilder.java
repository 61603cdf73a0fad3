/*
 * Collects the settings for an analytique computation through chained setters, then
 * `toAnalytiqueParameters` freezes them into a read-only `AnalytiqueParameters` object. The subset
 * is fixed when the builder is created, and every other value has a default until it is set. A
 * builder can be called again after more setters run, and each call yields a new object holding
 * the values current at that moment.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueParameters;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueSubset;

import java.util.Collections;
import java.util.Set;

import net.ixsavex.util.money.ExtendedCurrency;

public class AnalytiqueParametersBuilder {

    /**
     * One shared immutable empty set is used as the default and as the replacement for null, so
     * neither id set is ever null.
     */
    private final static Set<Integer> EMPTY_SET = Collections.emptySet();
    private final AnalytiqueSubset analytiqueSubset;
    /**
     * Zero is the mode used when `setMode` is never called; `filter` below has the same default.
     */
    private short mode = 0;
    /**
     * Left null unless `setConversionCurrency` is called, and it is passed through unchanged, so a
     * reader of the built parameters may see null here.
     */
    private ExtendedCurrency conversionCurrency;
    private Set<Integer> excludeIdSet = EMPTY_SET;
    private Set<Integer> includeIdSet = EMPTY_SET;
    private short filter = 0;
    private boolean detailWithRecap;

    public AnalytiqueParametersBuilder(AnalytiqueSubset analytiqueSubset) {
        this.analytiqueSubset = analytiqueSubset;
    }

    public AnalytiqueParametersBuilder setMode(short mode) {
        this.mode = mode;
        return this;
    }

    public AnalytiqueParametersBuilder setConversionCurrency(ExtendedCurrency conversionCurrency) {
        this.conversionCurrency = conversionCurrency;
        return this;
    }

    /**
     * A null argument resets the set to the empty default; any other set is kept as the same
     * reference, not copied, so later changes the caller makes to it are seen by parameters built
     * afterwards.
     */
    public AnalytiqueParametersBuilder setExcludeIdSet(Set<Integer> excludeIdSet) {
        if (excludeIdSet == null) {
            this.excludeIdSet = EMPTY_SET;
        } else {
            this.excludeIdSet = excludeIdSet;
        }
        return this;
    }

    public AnalytiqueParametersBuilder setIncludeIdSet(Set<Integer> includeIdSet) {
        if (includeIdSet == null) {
            this.includeIdSet = EMPTY_SET;
        } else {
            this.includeIdSet = includeIdSet;
        }
        return this;
    }

    public AnalytiqueParametersBuilder setFilter(short filter) {
        this.filter = filter;
        return this;
    }

    public AnalytiqueParametersBuilder setDetailWithRecap(boolean detailWithRecap) {
        this.detailWithRecap = detailWithRecap;
        return this;
    }

    /**
     * Passes the current field values, including the set references as they stand, to a new
     * holder; later setter calls do not affect holders already built.
     */
    public AnalytiqueParameters toAnalytiqueParameters() {
        return new InternalAnalytiqueParameters(analytiqueSubset, mode, conversionCurrency, excludeIdSet, includeIdSet, filter, detailWithRecap);
    }

    public static AnalytiqueParametersBuilder init(AnalytiqueSubset analytiqueSubset) {
        return new AnalytiqueParametersBuilder(analytiqueSubset);
    }


    /**
     * Holds the values in final fields and exposes them only through getters, so it has no way to
     * change after construction.
     */
    private static class InternalAnalytiqueParameters implements AnalytiqueParameters {

        private final AnalytiqueSubset analytiqueSubset;
        private final short mode;
        private final ExtendedCurrency conversionCurrency;
        private final Set<Integer> excludeIdSet;
        private final Set<Integer> includeIdSet;
        private final short filter;
        private final boolean detailWithRecap;

        private InternalAnalytiqueParameters(AnalytiqueSubset analytiqueSubset, short mode, ExtendedCurrency conversionCurrency, Set<Integer> excludeIdSet, Set<Integer> includeIdSet, short filter, boolean detailWithRecap) {
            this.analytiqueSubset = analytiqueSubset;
            this.mode = mode;
            this.conversionCurrency = conversionCurrency;
            this.excludeIdSet = excludeIdSet;
            this.includeIdSet = includeIdSet;
            this.filter = filter;
            this.detailWithRecap = detailWithRecap;
        }

        @Override
        public AnalytiqueSubset getAnalytiqueSubset() {
            return analytiqueSubset;
        }

        @Override
        public short getMode() {
            return mode;
        }

        @Override
        public ExtendedCurrency getConversionCurrency() {
            return conversionCurrency;
        }

        @Override
        public Set<Integer> getExcludeIdSet() {
            return excludeIdSet;
        }

        @Override
        public Set<Integer> getIncludeIdSet() {
            return includeIdSet;
        }

        /**
         * The value set through `setFilter` is exposed here under the interface's row-filter name.
         */
        @Override
        public short getRowFilter() {
            return filter;
        }

        @Override
        public boolean isDetailWithRecap() {
            return detailWithRecap;
        }

    }

}
