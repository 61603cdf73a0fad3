/*
 * Builds an immutable AvanceInfo for an advance recorded on a line fiche. The static build method
 * reads the dates of the creation and settlement movement fiches, then walks the line's crossings
 * to expense fiches and checks each expense. Each check that fails adds a localisation message to
 * that expense's builder instead of stopping. toAvanceInfo then turns every DepenseInfoBuilder
 * into an InternalDepenseInfo and raises the advance-level error flag if any expense carries a
 * message.
 */
package fr.belradex.bdfext.scarabe.tools.core;

import fr.belradex.bdfext.scarabe.api.core.AvanceInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.Datation;
import net.fichotheque.corpus.fiche.Montant;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.croisement.Liaison;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.utils.PointeurUtils;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.localisation.LocalisationUtils;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.primitives.FuzzyDate;

public class AvanceInfoBuilder {

    /**
     * Fixed at construction; build sets it to true exactly when a settlement movement fiche is
     * passed in.
     */
    private final boolean avanceSoldee;
    private final List<DepenseInfoBuilder> depenseInfoBuilderList = new ArrayList<DepenseInfoBuilder>();
    /**
     * Stays null when there is no creation movement fiche or when its date field holds no
     * Datation.
     */
    private FuzzyDate avanceDate = null;
    private FuzzyDate soldeAvanceDate = null;
    /**
     * Set to true when any expense carries an error, so hasError() on the built AvanceInfo
     * reflects the per-expense errors.
     */
    private boolean withError = false;

    public AvanceInfoBuilder(boolean avanceSoldee) {
        this.avanceSoldee = avanceSoldee;
    }

    public void setAvanceDate(FuzzyDate avanceDate) {
        this.avanceDate = avanceDate;
    }

    public void setSoldeAvanceDate(FuzzyDate soldeAvanceDate) {
        this.soldeAvanceDate = soldeAvanceDate;
    }

    /**
     * Converts the expense builders in insertion order. withError is only ever raised here and
     * never cleared, so a later call keeps an earlier true.
     */
    public AvanceInfo toAvanceInfo() {
        List<AvanceInfo.DepenseInfo> finalDepenseInfoList;
        // With no expenses the shared empty list from CoreUtils is used and withError is left
        // unchanged.
        if (depenseInfoBuilderList.isEmpty()) {
            finalDepenseInfoList = CoreUtils.EMPTY_DEPENSEINFOLIST;
        } else {
            int size = depenseInfoBuilderList.size();
            AvanceInfo.DepenseInfo[] depenseInfoArray = new AvanceInfo.DepenseInfo[size];
            for (int i = 0; i < size; i++) {
                depenseInfoArray[i] = depenseInfoBuilderList.get(i).toDepenseInfo();
                // An expense has an error when its message list is non-empty, so one message on
                // any expense marks the whole advance.
                if (depenseInfoArray[i].hasError()) {
                    withError = true;
                }
            }
            finalDepenseInfoList = CoreUtils.wrap(depenseInfoArray);
        }
        return new InternalAvanceInfo(avanceSoldee, avanceDate, soldeAvanceDate, withError, finalDepenseInfoList);
    }

    /**
     * lignePointeur must already be positioned on the line fiche, because its crossings are read
     * from the current item. A null ficheMouvementDeSolde means the advance is not settled, and a
     * null ficheMouvementDeCreation leaves avanceDate null.
     */
    public static AvanceInfo build(FichePointeur lignePointeur, AliasHolder coreAliasHolder, FicheMeta ficheMouvementDeCreation, FicheMeta ficheMouvementDeSolde) {
        Corpus corpusDepense = coreAliasHolder.getCorpus("depense");
        Corpus mouvementCorpus = coreAliasHolder.getCorpus("mouvement");
        // Only the presence of the settlement fiche decides settled status; a settlement fiche
        // with no date still counts as settled, with soldeAvanceDate left null.
        boolean avanceSoldee = (ficheMouvementDeSolde != null);
        AvanceInfoBuilder avanceInfoBuilder = new AvanceInfoBuilder(avanceSoldee);
        CorpusField mouvementDateField = coreAliasHolder.getCorpusField("mouvement_date");
        // One pointer serves both movement fiches. setCurrentSubsetItem repositions it, so each
        // date is read right after the pointer is moved to its fiche.
        FichePointeur mouvementPointeur = PointeurFactory.newFichePointeur(mouvementCorpus);
        if (ficheMouvementDeCreation != null) {
            mouvementPointeur.setCurrentSubsetItem(ficheMouvementDeCreation);
            Datation datation = PointeurUtils.getDatation(mouvementPointeur, mouvementDateField);
            if (datation != null) {
                avanceInfoBuilder.setAvanceDate(datation.getDate());
            }
        }
        if (ficheMouvementDeSolde != null) {
            mouvementPointeur.setCurrentSubsetItem(ficheMouvementDeSolde);
            Datation datation = PointeurUtils.getDatation(mouvementPointeur, mouvementDateField);
            if (datation != null) {
                avanceInfoBuilder.setSoldeAvanceDate(datation.getDate());
            }
        }
        FichePointeur depensePointeur = PointeurFactory.newFichePointeur(corpusDepense);
        // Both fields are resolved once here and reused for every expense in the loop.
        CorpusField montantField = CoreUtils.getMontant(coreAliasHolder, "depense");
        CorpusField dateprevueField = CoreUtils.getDateprevue(coreAliasHolder, "depense");
        // Each crossing entry from the line to the expense corpus yields one DepenseInfo, in the
        // order given by getEntryList.
        Croisements ficheCroisements = lignePointeur.getCroisements(corpusDepense);
        if (!ficheCroisements.isEmpty()) {
            for (Croisements.Entry entry : ficheCroisements.getEntryList()) {
                FicheMeta ficheMeta = (FicheMeta) entry.getSubsetItem();
                DepenseInfoBuilder depenseInfoBuilder = new DepenseInfoBuilder(ficheMeta);
                depensePointeur.setCurrentSubsetItem(ficheMeta);
                Montant montant = PointeurUtils.getMontant(depensePointeur, montantField);
                // When the amount is missing, an error is recorded and the DepenseInfo keeps
                // amount 0 and a null currency.
                if (montant == null) {
                    depenseInfoBuilder.addError("_ error.empty.scarabe.montant");
                } else {
                    long val = montant.toMoneyLong();
                    depenseInfoBuilder.setAmount(val, montant.getCurrency());
                }
                // Any non-null planned date is rejected for an expense attached to an advance,
                // whatever kind of value it holds.
                if (depensePointeur.getValue(dateprevueField) != null) {
                    depenseInfoBuilder.addError("_ error.unsupported.scarabe.notempty_dateprevue");
                }
                // Links of weight 1 from the expense to a movement fiche are the ones checked
                // against the settlement movement below.
                Collection<Liaison> mouvementLiaisons = depensePointeur.getStandardLiaisons(mouvementCorpus);
                // Settled case: every weight-1 link must point to the settlement fiche, compared
                // by id. Example: weight-1 links to fiches 12 and 15 with settlement id 12 give
                // one differentsoldeavance error, for fiche 15, and no soldeavance error because
                // here is true.
                if (avanceSoldee) {
                    boolean here = false;
                    for (Liaison liaison : mouvementLiaisons) {
                        if (liaison.getLien().getPoids() == 1) {
                            here = true;
                            if (liaison.getSubsetItem().getId() != ficheMouvementDeSolde.getId()) {
                                depenseInfoBuilder.addError("_ error.unsupported.scarabe.differentsoldeavance");
                            }
                        }
                    }
                    // No weight-1 link was found at all, so the expense has no settlement
                    // movement.
                    if (!here) {
                        depenseInfoBuilder.addError("_ error.empty.scarabe.soldeavance");
                    }
                } else {
                    // Unsettled case: each weight-1 link adds its own error, so two such links
                    // give two identical messages.
                    for (Liaison liaison : mouvementLiaisons) {
                        if (liaison.getLien().getPoids() == 1) {
                            depenseInfoBuilder.addError("_ error.unsupported.scarabe.notempty_mouvement_avance");
                        }
                    }
                }
                // build is static in the same class, so it appends to the private list directly.
                avanceInfoBuilder.depenseInfoBuilderList.add(depenseInfoBuilder);
            }
        }
        return avanceInfoBuilder.toAvanceInfo();
    }


    /**
     * Gathers the amount, currency and error messages of one expense fiche before they are frozen
     * into an InternalDepenseInfo.
     */
    private static class DepenseInfoBuilder {

        private final FicheMeta ficheMeta;
        private long moneyLong;
        private ExtendedCurrency currency;
        /**
         * Created on the first addError; while null, the expense has no error.
         */
        private List<Message> errorMessageList = null;

        private DepenseInfoBuilder(FicheMeta ficheMeta) {
            this.ficheMeta = ficheMeta;
        }

        private void addError(String errorMessageKey) {
            if (errorMessageList == null) {
                errorMessageList = new ArrayList<Message>();
            }
            errorMessageList.add(LocalisationUtils.toMessage(errorMessageKey));
        }

        private void setAmount(long moneyLong, ExtendedCurrency currency) {
            this.moneyLong = moneyLong;
            this.currency = currency;
        }

        /**
         * The messages are copied into an array before wrapping, and an expense with no error gets
         * the shared empty message list.
         */
        private AvanceInfo.DepenseInfo toDepenseInfo() {
            List<Message> finalErrorMessageList;
            if (errorMessageList != null) {
                finalErrorMessageList = LocalisationUtils.wrap(errorMessageList.toArray(new Message[errorMessageList.size()]));
            } else {
                finalErrorMessageList = LocalisationUtils.EMPTY_MESSAGELIST;
            }
            return new InternalDepenseInfo(ficheMeta, moneyLong, currency, finalErrorMessageList);
        }

    }


    /**
     * Immutable result whose values are all fixed by toAvanceInfo.
     */
    private static class InternalAvanceInfo implements AvanceInfo {

        private final boolean avanceSoldee;
        private final FuzzyDate avanceDate;
        private final FuzzyDate soldeAvanceDate;
        private final boolean withError;
        private final List<AvanceInfo.DepenseInfo> depenseInfoList;

        private InternalAvanceInfo(boolean avanceSoldee, FuzzyDate avanceDate, FuzzyDate soldeAvanceDate, boolean withError, List<AvanceInfo.DepenseInfo> depenseInfoList) {
            this.avanceSoldee = avanceSoldee;
            this.avanceDate = avanceDate;
            this.soldeAvanceDate = soldeAvanceDate;
            this.withError = withError;
            this.depenseInfoList = depenseInfoList;
        }

        @Override
        public boolean isAvanceSoldee() {
            return avanceSoldee;
        }

        @Override
        public boolean hasError() {
            return withError;
        }

        @Override
        public List<AvanceInfo.DepenseInfo> getDepenseInfoList() {
            return depenseInfoList;
        }

        @Override
        public FuzzyDate getAvanceDate() {
            return avanceDate;
        }

        @Override
        public FuzzyDate getSoldeAvanceDate() {
            return soldeAvanceDate;
        }

    }


    /**
     * Immutable per-expense result; hasError is derived from the message list rather than stored.
     */
    private static class InternalDepenseInfo implements AvanceInfo.DepenseInfo {

        private final FicheMeta ficheMeta;
        private final long moneyLong;
        private final ExtendedCurrency currency;
        private final List<Message> errorMessageList;

        private InternalDepenseInfo(FicheMeta ficheMeta, long moneyLong, ExtendedCurrency currency, List<Message> errorMessageList) {
            this.ficheMeta = ficheMeta;
            this.moneyLong = moneyLong;
            this.currency = currency;
            this.errorMessageList = errorMessageList;
        }

        @Override
        public FicheMeta getFicheMeta() {
            return ficheMeta;
        }

        @Override
        public List<Message> getErrorMessageList() {
            return errorMessageList;
        }

        @Override
        public long getMoneyLong() {
            return moneyLong;
        }

        @Override
        public ExtendedCurrency getCurrency() {
            return currency;
        }

        @Override
        public boolean hasError() {
            return !errorMessageList.isEmpty();
        }

    }

}
