/*
 * Builds an in-memory CoursManager by reading every fiche of the corpus aliased "cours" once,
 * turning each pivot amount into a money conversion keyed by the ordered pair of currencies and,
 * optionally, by a date. All reading happens in build; the returned manager afterwards only looks
 * values up. A lookup tries the requested date exactly, then ever coarser truncations of it, and
 * finally the conversion recorded without a date.
 */
package fr.belradex.bdfext.scarabe.tools.cours;

import fr.belradex.bdfext.scarabe.api.cours.CoursManager;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.Datation;
import net.fichotheque.corpus.fiche.FicheAPI;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.FicheItems;
import net.fichotheque.corpus.fiche.Item;
import net.fichotheque.corpus.fiche.Montant;
import net.fichotheque.corpus.metadata.CorpusField;
import net.ixsavex.util.money.Currencies;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.money.MoneyConversion;
import net.ixsavex.util.money.MoneyUtils;
import net.ixsavex.util.primitives.FuzzyDate;

public class CoursManagerBuilder {

    private CoursManagerBuilder() {

    }

    /**
     * A fiche is skipped when its currency value is not an Item or cannot be parsed, when its date
     * is set but is not a Datation, or when its pivot amounts are not FicheItems; among the
     * amounts only Montant items count. Fiches are read in corpus list order, so a later fiche
     * with the same currency pair and date replaces an earlier one.
     */
    public static CoursManager build(AliasHolder coursAliasHolder) {
        Corpus coursCorpus = coursAliasHolder.getCorpus("cours");
        CorpusField monnaieField = (CorpusField) coursAliasHolder.getCorpusField("cours_monnaie");
        CorpusField pivotField = (CorpusField) coursAliasHolder.getCorpusField("cours_montantspivots");
        CorpusField dateField = (CorpusField) coursAliasHolder.getCorpusField("cours_date");
        // The pivot currencies the manager reports come from the field's configured currencies,
        // not from the amounts actually read.
        InternalCoursManager coursManager = new InternalCoursManager(pivotField.getCurrencies());
        for (FicheMeta ficheMeta : coursCorpus.getFicheMetaList()) {
            FicheAPI ficheAPI = coursCorpus.getFicheAPI(ficheMeta, false);
            Object monnaieObj = ficheAPI.getValue(monnaieField);
            if ((monnaieObj == null) || (!(monnaieObj instanceof Item))) {
                continue;
            }
            ExtendedCurrency otherCurrency;
            try {
                otherCurrency = ExtendedCurrency.parse(((Item) monnaieObj).getValue());
            } catch (ParseException pe) {
                continue;
            }
            // A missing date stays null, which files the conversion as the pair's default, used
            // for undated lookups and as the last fallback.
            FuzzyDate date = null;
            Object dateObj = ficheAPI.getValue(dateField);
            if (dateObj != null) {
                if (!(dateObj instanceof Datation)) {
                    continue;
                }
                date = ((Datation) dateObj).getDate();
            }
            Object pivotObj = ficheAPI.getValue(pivotField);
            if ((pivotObj == null) || (!(pivotObj instanceof FicheItems))) {
                continue;
            }
            FicheItems pivotList = (FicheItems) pivotObj;
            for (FicheItem ficheItem : pivotList) {
                if (ficheItem instanceof Montant) {
                    // The Montant's own currency becomes the pivot side: an amount in EUR on a
                    // fiche whose currency is USD is stored under the key "EUR_USD".
                    coursManager.add(otherCurrency, (Montant) ficheItem, date);
                }
            }
        }
        return coursManager;
    }


    private static class InternalCoursManager implements CoursManager {

        private final Currencies pivotCurrencies;
        private final Map<String, Pivot> pivotMap = new HashMap<String, Pivot>();

        private InternalCoursManager(Currencies pivotCurrencies) {
            this.pivotCurrencies = pivotCurrencies;
        }

        @Override
        public MoneyConversion getMoneyConversion(FuzzyDate date, ExtendedCurrency pivotCurrency, ExtendedCurrency otherCurrency) {
            // Identical currencies return the shared identity conversion without touching the map,
            // even when no fiche mentions that currency.
            if (pivotCurrency.equals(otherCurrency)) {
                return MoneyUtils.SAME_MONEYCONVERSION;
            }
            String key = toKey(pivotCurrency, otherCurrency);
            Pivot pivot = pivotMap.get(key);
            // An unknown pair yields null rather than any default, so callers must handle a
            // missing conversion.
            if (pivot == null) {
                return null;
            }
            return pivot.getMoneyConversion(date);
        }

        @Override
        public Currencies getPivotCurrencies() {
            return pivotCurrencies;
        }

        private void add(ExtendedCurrency otherCurrency, Montant montant, FuzzyDate date) {
            ExtendedCurrency pivotCurrency = montant.getCurrency();
            String key = toKey(pivotCurrency, otherCurrency);
            Pivot pivot = pivotMap.get(key);
            if (pivot == null) {
                pivot = new Pivot();
                pivotMap.put(key, pivot);
            }
            // The Montant's decimal value is the figure handed to MoneyUtils to build the
            // pivot-to-other conversion.
            MoneyConversion moneyConversion = MoneyUtils.toMoneyConversion(pivotCurrency, otherCurrency, montant.getDecimal());
            pivot.add(date, moneyConversion);
        }


    }


    /**
     * Conversions of one currency pair: at most one undated default plus one entry per distinct
     * FuzzyDate, later adds overwriting earlier ones.
     */
    private static class Pivot {

        private MoneyConversion defaultMonnaieConversion;
        private final Map<FuzzyDate, MoneyConversion> conversionMap = new HashMap<FuzzyDate, MoneyConversion>();

        public MoneyConversion getMoneyConversion(FuzzyDate date) {
            if (date == null) {
                return defaultMonnaieConversion;
            }
            MoneyConversion moneyConversion = conversionMap.get(date);
            if (moneyConversion != null) {
                return moneyConversion;
            }
            // No exact match: retry with the date truncated to the next coarser precision
            short type = date.getType();
            // Worked case: a date of type 4 with no entry is truncated to type 3, then 2, then 1;
            // a missed type 1 lookup takes the default branch, so the chain ends at
            // defaultMonnaieConversion, which is null when no undated fiche exists for the pair.
            switch (type) {
                case 2:
                    return getMoneyConversion(date.truncate((short) 1));
                case 3:
                    return getMoneyConversion(date.truncate((short) 2));
                case 4:
                    return getMoneyConversion(date.truncate((short) 3));
                case 5:
                    return getMoneyConversion(date.truncate((short) 4));
                default:
                    return defaultMonnaieConversion;
            }
        }

        private void add(FuzzyDate date, MoneyConversion moneyConversion) {
            if (date == null) {
                this.defaultMonnaieConversion = moneyConversion;
            } else {
                conversionMap.put(date, moneyConversion);
            }
        }

    }

    /**
     * Order matters: "EUR_USD" and "USD_EUR" are separate entries, and no inverse is derived for a
     * pair stored only one way.
     */
    private static String toKey(ExtendedCurrency pivotCurrency, ExtendedCurrency otherCurrency) {
        return pivotCurrency.getCurrencyCode() + "_" + otherCurrency.getCurrencyCode();
    }


}
