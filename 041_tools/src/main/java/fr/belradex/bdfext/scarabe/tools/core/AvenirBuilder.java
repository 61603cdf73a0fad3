/*
 * Builds an Avenir from the current depense fiche of a pointer: its planned date, its amount, its
 * label and an optional beneficiary. The amount is stored negated and with the index of its
 * currency in the given currency list. Every problem found appends a localised message to one list
 * that the returned object keeps, so hasError reports whether any check failed. Values are set on
 * the InternalAvenir after construction, and those left unset keep their defaults. The caller must
 * make sure the planned date field has a value, otherwise init throws.
 */
package fr.belradex.bdfext.scarabe.tools.core;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.api.core.Avenir;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fichotheque.FichothequeQuestioner;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.AmountItem;
import net.fichotheque.corpus.fiche.DateItem;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.Item;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.utils.PointeurUtils;
import net.ixsavex.util.localisation.LocalisationUtils;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.money.Currencies;
import net.ixsavex.util.primitives.FuzzyDate;

public class AvenirBuilder {

    private final static List<String> EMPTY_ERRORLIST = Collections.emptyList();

    private AvenirBuilder() {
    }

    public static Avenir init(FichePointeur depensePointeur, ScarabeContext scarabeContext, Currencies currencyHolder, CorpusField dateprevueCorpusField, FichothequeQuestioner fichothequeQuestioner) {
        AliasHolder coreAliasHolder = scarabeContext.getCoreAliasHolder();
        Object value = depensePointeur.getValue(dateprevueCorpusField);
        List<Message> errorMessageList = new ArrayList<Message>();
        FuzzyDate date = null;
        // An empty planned date throws IllegalArgumentException instead of adding a message, so
        // the caller must test the field first.
        if (value == null) {
            throw new IllegalArgumentException("Test must be done before");
        } else if (value instanceof DateItem) {
            date = ((DateItem) value).getDate();
        } else {
            addError(errorMessageList, "_ error.wrong.scarabe.dateprevue");
        }
        // A fiche with a planned date must not also carry an actual date.
        if (depensePointeur.getValue(coreAliasHolder.getCorpusField("depense_date")) != null) {
            addError(errorMessageList, "_ error.unsupported.scarabe.notempty_date");
        }
        // The list is shared by reference, so messages added below still show in the returned
        // object.
        InternalAvenir avenir = new InternalAvenir((FicheMeta) depensePointeur.getCurrentSubsetItem(), errorMessageList);
        avenir.datePrevue = date;
        AmountItem montant = PointeurUtils.getAmount(depensePointeur, coreAliasHolder.getCorpusField("depense_montant"));
        if (montant == null) {
            addError(errorMessageList, "_ error.empty.scarabe.montant");
        } else {
            // indexOf gives -1 for a currency absent from the list; that index is kept and an
            // error is added.
            int currencyIndex = currencyHolder.indexOf(montant.getCurrency());
            avenir.montant = montant;
            long val = montant.toMoneyLong();
            // The amount is stored negated: a money long of 12000 gives -12000.
            avenir.computeMoneyLong = -val;
            avenir.currencyIndex = currencyIndex;
            if (currencyIndex == -1) {
                addError(errorMessageList, "_ error.unsupported.scarabe.notinlistcurrency");
            }
        }
        FicheItem libelleItem = (FicheItem) depensePointeur.getValue(coreAliasHolder.getCorpusField("depense_libelle"));
        String libelle = "";
        if (libelleItem != null) {
            // Only an Item gives a label; any other kind of value leaves it empty and so adds the
            // empty-label error.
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
        // The beneficiary field is optional in the alias holder; without it, or without a value,
        // the beneficiary string stays empty.
        if (beneficiaireField != null) {
            FicheItem beneficiaire = (FicheItem) depensePointeur.getValue(beneficiaireField);
            if (beneficiaire != null) {
                avenir.beneficiaireString = CoreUtils.toBeneficiaireString(beneficiaire, fichothequeQuestioner);
            }
        }
        return avenir;
    }

    private static void addError(List<Message> errorMessageList, String key) {
        errorMessageList.add(LocalisationUtils.toMessage(key));
    }


    private static class InternalAvenir implements Avenir {

        private FuzzyDate datePrevue;
        private final FicheMeta ficheMeta;
        private final List<Message> errorMessageList;
        /**
         * Defaults to "" and stays so when no label was found.
         */
        private String libelle = "";
        private String beneficiaireString = "";
        private long computeMoneyLong;
        private AmountItem montant;
        /**
         * Stays 0, like computeMoneyLong, and montant stays null, when the fiche has no amount.
         */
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
        public AmountItem getMontant() {
            return montant;
        }

        @Override
        public long getComputeMoneyLong() {
            return computeMoneyLong;
        }

        @Override
        public boolean hasError() {
            return !(errorMessageList.isEmpty());
        }

        @Override
        public List<Message> getErrorMessageList() {
            return errorMessageList;
        }

    }

}
