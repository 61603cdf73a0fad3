/*
 * Builds a Banque from a thesaurus keyword. The keyword's idalpha becomes the bank code, and the
 * fiche with the same id in the banque corpus supplies the carried-forward amount and its
 * currency. A missing fiche or a missing amount yields an error message instead of a report.
 */
package fr.belradex.bdfext.scarabe.tools.core;

import fr.belradex.bdfext.scarabe.api.core.Banque;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.Montant;
import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.localisation.LocalisationUtils;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.money.ExtendedCurrency;

public class BanqueBuilder {

    private static final List<String> ERROR_LIST = Collections.emptyList();

    private BanqueBuilder() {
    }

    /**
     * The keyword and the bank fiche are matched only by sharing the same numeric id: keyword 7 is
     * paired with fiche 7 of the banque corpus.
     */
    public static Banque init(Motcle motcle, AliasHolder coreAliasHolder) {
        InternalBanque banque = new InternalBanque(motcle);
        List<Message> errorMessageList = new ArrayList<Message>();
        Corpus banqueCorpus = coreAliasHolder.getCorpus("banque");
        FicheMeta banqueFiche = banqueCorpus.getFicheMetaById(motcle.getId());
        if (banqueFiche == null) {
            errorMessageList.add(LocalisationUtils.toMessage("_ error.empty.scarabe.banquefiche"));
        } else {
            Montant report = getReport(banqueFiche, coreAliasHolder);
            if (report == null) {
                errorMessageList.add(LocalisationUtils.toMessage("_ error.empty.scarabe.banquereport"));
            } else {
                banque.setReport(report);
            }
        }
        // The list is attached only when it is non-empty, which is why hasError can simply test
        // for null.
        if (!errorMessageList.isEmpty()) {
            banque.errorMessageList = errorMessageList;
        }
        return banque;
    }

    /**
     * Returns null both when the report field is empty and when it holds something other than a
     * Montant, so init reports both cases the same way.
     */
    private static Montant getReport(FicheMeta banqueFiche, AliasHolder coreAliasHolder) {
        Object value = banqueFiche.getFicheAPI(false).getValue(coreAliasHolder.getCorpusField("banque_montantreport"));
        if (value == null) {
            return null;
        }
        if (!(value instanceof Montant)) {
            return null;
        }
        return (Montant) value;
    }


    /**
     * Without a report, reportMoneyLong stays 0 and currency stays null; hasError tells this apart
     * from a genuine zero report.
     */
    private static class InternalBanque implements Banque {

        private final Motcle motcle;
        private final String codeBanque;
        private List<Message> errorMessageList = null;
        private long reportMoneyLong;
        private ExtendedCurrency currency;

        private InternalBanque(Motcle motcle) {
            this.motcle = motcle;
            this.codeBanque = motcle.getIdalpha();
        }

        @Override
        public Motcle getMotcle() {
            return motcle;
        }

        @Override
        public String getCodeBanque() {
            return codeBanque;
        }

        @Override
        public boolean hasError() {
            return (errorMessageList != null);
        }

        @Override
        public List<Message> getErrorMessageList() {
            // With no error, the shared empty message list is returned instead of null.
            if (errorMessageList != null) {
                return errorMessageList;
            } else {
                return LocalisationUtils.EMPTY_MESSAGELIST;
            }
        }

        @Override
        public ExtendedCurrency getCurrency() {
            return currency;
        }

        @Override
        public long getReportMoneyLong() {
            return reportMoneyLong;
        }

        private void setReport(Montant montant) {
            this.currency = montant.getCurrency();
            this.reportMoneyLong = montant.toMoneyLong();
        }

    }

}
