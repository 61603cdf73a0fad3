/*
 * Turns one expense fiche that has a planned date into an Avenir, a forecast entry carrying
 * validation messages. init reads the planned date, checks that the effective date is empty, reads
 * the amount and looks up its currency in the given list, then reads the label and the optional
 * beneficiary. Each failed check adds a message instead of stopping; only a missing planned date
 * throws. The returned InternalAvenir holds the same list that init keeps filling.
 */
package fr.belradex.bdfext.scarabe.tools.core;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.api.core.Avenir;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.Datation;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.Item;
import net.fichotheque.corpus.fiche.Montant;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.utils.PointeurUtils;
import net.ixsavex.util.localisation.LocalisationUtils;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.money.Currencies;
import net.ixsavex.util.primitives.FuzzyDate;

public class AvenirBuilder {

    private static final List<String> EMPTY_ERRORLIST = Collections.emptyList();

    private AvenirBuilder() {
    }

    /**
     * depensePointeur must already be positioned on the expense fiche, and the caller must have
     * checked that the planned-date field is not null.
     */
    public static Avenir init(FichePointeur depensePointeur, ScarabeContext scarabeContext, Currencies currencyHolder, CorpusField dateprevueCorpusField) {
        AliasHolder coreAliasHolder = scarabeContext.getCoreAliasHolder();
        Object value = depensePointeur.getValue(dateprevueCorpusField);
        List<Message> errorMessageList = new ArrayList<Message>();
        FuzzyDate date = null;
        if (value == null) {
            throw new IllegalArgumentException("Test must be done before");
        }
        // Any value that is not a Datation is reported as wrong, and datePrevue stays null.
        if (value instanceof Datation) {
            date = ((Datation) value).getDate();
        } else {
            addError(errorMessageList, "_ error.wrong.scarabe.dateprevue");
        }
        // An expense may not carry both an effective date and a planned date.
        if (depensePointeur.getValue(coreAliasHolder.getCorpusField("depense_date")) != null) {
            addError(errorMessageList, "_ error.unsupported.scarabe.notempty_date");
        }
        // The error list is passed by reference, so messages added after this point still appear
        // in the returned avenir.
        InternalAvenir avenir = new InternalAvenir((FicheMeta) depensePointeur.getCurrentSubsetItem(), errorMessageList);
        avenir.datePrevue = date;
        Montant montant = PointeurUtils.getMontant(depensePointeur, coreAliasHolder.getCorpusField("depense_montant"));
        if (montant == null) {
            addError(errorMessageList, "_ error.empty.scarabe.montant");
        } else {
            int currencyIndex = currencyHolder.indexOf(montant.getCurrency());
            avenir.montant = montant;
            long val = montant.toMoneyLong();
            // The amount is stored with its sign inverted: a toMoneyLong value of 2500 becomes
            // -2500.
            avenir.computeMoneyLong = -val;
            avenir.currencyIndex = currencyIndex;
            // indexOf returns -1 when the currency is not in the list. The amount and the -1 index
            // are still kept alongside the error.
            if (currencyIndex == -1) {
                addError(errorMessageList, "_ error.unsupported.scarabe.notinlistcurrency");
            }
        }
        // Only an Item yields text; an absent value or any other FicheItem kind leaves libelle
        // empty and records the empty-label error.
        FicheItem libelleItem = (FicheItem) depensePointeur.getValue(coreAliasHolder.getCorpusField("depense_libelle"));
        String libelle = "";
        if (libelleItem != null) {
            if (libelleItem instanceof Item) {
                libelle = ((Item) libelleItem).getValue();
            }
        }
        if (libelle.equals("")) {
            addError(errorMessageList, "_ error.empty.scarabe.libelle");
        } else {
            avenir.libelle = libelle;
        }
        CorpusField beneficiaireField = coreAliasHolder.getCorpusField("depense_beneficiaire");
        // The beneficiary field may be missing from the alias holder. When it is missing or the
        // fiche has no value, beneficiaireString keeps its default "".
        if (beneficiaireField != null) {
            FicheItem beneficiaire = (FicheItem) depensePointeur.getValue(beneficiaireField);
            if (beneficiaire != null) {
                avenir.beneficiaireString = CoreUtils.toBeneficiaireString(beneficiaire, depensePointeur.getFichotheque());
            }
        }
        return avenir;
    }

    private static void addError(List<Message> errorMessageList, String key) {
        errorMessageList.add(LocalisationUtils.toMessage(key));
    }


    /**
     * Most fields are filled by init after construction. When the amount is missing, montant stays
     * null and currencyIndex keeps its default 0, so hasError must be checked before trusting
     * them.
     */
    private static class InternalAvenir implements Avenir {

        private FuzzyDate datePrevue;
        private final FicheMeta ficheMeta;
        private final List<Message> errorMessageList;
        private String libelle = "";
        private String beneficiaireString = "";
        private long computeMoneyLong;
        private Montant montant;
        private int currencyIndex;

        private InternalAvenir(FicheMeta ficheMeta, List<Message> errorMessageList) {
            this.ficheMeta = ficheMeta;
            this.errorMessageList = errorMessageList;
        }


        @Override
        public FicheMeta getFicheMeta() {
            return ficheMeta;
        }

        @Override
        public FuzzyDate getDatePrevue() {
            return datePrevue;
        }

        @Override
        public String getLibelle() {
            return libelle;
        }

        @Override
        public String getBeneficiaireString() {
            return beneficiaireString;
        }

        @Override
        public int getCurrencyIndex() {
            return currencyIndex;
        }

        @Override
        public Montant getMontant() {
            return montant;
        }

        @Override
        public long getComputeMoneyLong() {
            return computeMoneyLong;
        }

        @Override
        public boolean hasError() {
            return !errorMessageList.isEmpty();
        }

        @Override
        public List<Message> getErrorMessageList() {
            return errorMessageList;
        }

    }

}
