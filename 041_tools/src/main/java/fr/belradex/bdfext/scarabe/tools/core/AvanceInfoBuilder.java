/*
 * Builds an AvanceInfo for a line fiche: the dates of its creation and settlement movements, and
 * one entry per depense fiche linked to the line. Each depense is checked for an amount, for an
 * empty planned date, and for its weight-1 links to movements against whether the advance is
 * settled. Each failed check adds a localised message to that depense's DepenseInfoBuilder, and
 * any depense with a message sets the overall error flag. toAvanceInfo then turns the builders
 * into read-only InternalAvanceInfo and InternalDepenseInfo objects.
 */
package fr.belradex.bdfext.scarabe.tools.core;

import fr.belradex.bdfext.scarabe.api.core.AvanceInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.AmountItem;
import net.fichotheque.corpus.fiche.DateItem;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.junction.Junctions;
import net.fichotheque.junction.Liaison;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.utils.PointeurUtils;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.localisation.LocalisationUtils;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.primitives.FuzzyDate;

public class AvanceInfoBuilder {

    /**
     * Fixed at construction, because the link checks in build depend on it.
     */
    private final boolean avanceSoldee;
    private final List<DepenseInfoBuilder> depenseInfoBuilderList = new ArrayList<DepenseInfoBuilder>();
    private FuzzyDate avanceDate = null;
    private FuzzyDate soldeAvanceDate = null;
    /**
     * Set directly by build when any depense collected a message.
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
     * Depense entries keep the order in which they were added; with none, the shared empty list
     * from CoreUtils is used.
     */
    public AvanceInfo toAvanceInfo() {
        List<AvanceInfo.DepenseInfo> finalDepenseInfoList;
        if (depenseInfoBuilderList.isEmpty()) {
            finalDepenseInfoList = CoreUtils.EMPTY_DEPENSEINFOLIST;
        } else {
            int size = depenseInfoBuilderList.size();
            AvanceInfo.DepenseInfo[] depenseInfoArray = new AvanceInfo.DepenseInfo[size];
            for (int i = 0; i < size; i++) {
                depenseInfoArray[i] = depenseInfoBuilderList.get(i).toDepenseInfo();
            }
            finalDepenseInfoList = CoreUtils.wrap(depenseInfoArray);
        }
        return new InternalAvanceInfo(avanceSoldee, avanceDate, soldeAvanceDate, withError, finalDepenseInfoList);
    }

    /**
     * The advance counts as settled exactly when a settlement movement fiche is passed; a null
     * creation fiche leaves the advance date null.
     */
    public static AvanceInfo build(FichePointeur lignePointeur, AliasHolder coreAliasHolder, FicheMeta ficheMouvementDeCreation, FicheMeta ficheMouvementDeSolde) {
        Corpus corpusDepense = coreAliasHolder.getCorpus("depense");
        Corpus mouvementCorpus = coreAliasHolder.getCorpus("mouvement");
        boolean avanceSoldee = (ficheMouvementDeSolde != null);
        AvanceInfoBuilder avanceInfoBuilder = new AvanceInfoBuilder(avanceSoldee);
        CorpusField mouvementDateField = coreAliasHolder.getCorpusField("mouvement_date");
        // One pointer serves both movement fiches by switching its current item, so each date is
        // read right after its own switch.
        FichePointeur mouvementPointeur = PointeurFactory.newFichePointeur(mouvementCorpus);
        if (ficheMouvementDeCreation != null) {
            mouvementPointeur.setCurrentSubsetItem(ficheMouvementDeCreation);
            DateItem dateItem = PointeurUtils.getDate(mouvementPointeur, mouvementDateField);
            // A movement without a date leaves the matching date null and adds no error.
            if (dateItem != null) {
                avanceInfoBuilder.setAvanceDate(dateItem.getDate());
            }
        }
        if (ficheMouvementDeSolde != null) {
            mouvementPointeur.setCurrentSubsetItem(ficheMouvementDeSolde);
            DateItem dateItem = PointeurUtils.getDate(mouvementPointeur, mouvementDateField);
            if (dateItem != null) {
                avanceInfoBuilder.setSoldeAvanceDate(dateItem.getDate());
            }
        }
        FichePointeur depensePointeur = PointeurFactory.newFichePointeur(corpusDepense);
        CorpusField montantField = CoreUtils.getMontant(coreAliasHolder, "depense");
        CorpusField dateprevueField = CoreUtils.getDateprevue(coreAliasHolder, "depense");
        Junctions ficheJunctions = lignePointeur.getJunctions(corpusDepense);
        if (!ficheJunctions.isEmpty()) {
            for (Junctions.Entry entry : ficheJunctions.getEntryList()) {
                // The cast assumes the junction items of the depense corpus are fiches.
                FicheMeta ficheMeta = (FicheMeta) entry.getSubsetItem();
                DepenseInfoBuilder depenseInfoBuilder = new DepenseInfoBuilder(ficheMeta);
                depensePointeur.setCurrentSubsetItem(ficheMeta);
                AmountItem montant = PointeurUtils.getAmount(depensePointeur, montantField);
                if (montant == null) {
                    // Without an amount, the entry keeps a money long of 0 and a null currency,
                    // besides the error.
                    depenseInfoBuilder.addError("_ error.empty.scarabe.montant");
                } else {
                    long val = montant.toMoneyLong();
                    depenseInfoBuilder.setAmount(val, montant.getCurrency());
                }
                // Any value in the planned date field makes the entry an error, whatever that
                // value is.
                if (depensePointeur.getValue(dateprevueField) != null) {
                    depenseInfoBuilder.addError("_ error.unsupported.scarabe.notempty_dateprevue");
                }
                Collection<Liaison> mouvementLiaisons = depensePointeur.getStandardLiaisons(mouvementCorpus);
                // When settled, at least one weight-1 movement link is required and each one must
                // point at the settlement fiche. For example, weight-1 links to the settlement
                // fiche and to another fiche give one "differentsoldeavance" message; no weight-1
                // link gives "soldeavance".
                if (avanceSoldee) {
                    boolean here = false;
                    for (Liaison liaison : mouvementLiaisons) {
                        if (liaison.getTie().getWeight() == 1) {
                            here = true;
                            if (liaison.getSubsetItem().getId() != ficheMouvementDeSolde.getId()) {
                                depenseInfoBuilder.addError("_ error.unsupported.scarabe.differentsoldeavance");
                            }
                        }
                    }
                    if (!here) {
                        depenseInfoBuilder.addError("_ error.empty.scarabe.soldeavance");
                    }
                } else {
                    // When not settled, every weight-1 link adds its own message, so two such
                    // links give two messages.
                    for (Liaison liaison : mouvementLiaisons) {
                        if (liaison.getTie().getWeight() == 1) {
                            depenseInfoBuilder.addError("_ error.unsupported.scarabe.notempty_mouvement_avance");
                        }
                    }
                }
                // The list stays null until addError first runs, so non-null means at least one
                // message.
                if (depenseInfoBuilder.errorMessageList != null) {
                    avanceInfoBuilder.withError = true;
                }
                // Entries with errors are still kept so that their messages reach the result.
                avanceInfoBuilder.depenseInfoBuilderList.add(depenseInfoBuilder);
            }
        }
        return avanceInfoBuilder.toAvanceInfo();
    }


    /**
     * Collects one depense's amount and messages while build checks it.
     */
    private static class DepenseInfoBuilder {

        private final FicheMeta ficheMeta;
        private long moneyLong;
        private ExtendedCurrency currency;
        /**
         * Created on first error only; build tests it for null to detect errors.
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

        private AvanceInfo.DepenseInfo toDepenseInfo() {
            List<Message> finalErrorMessageList;
            if (errorMessageList != null) {
                // The messages are copied into an array before wrapping.
                finalErrorMessageList = LocalisationUtils.wrap(errorMessageList.toArray(new Message[errorMessageList.size()]));
            } else {
                finalErrorMessageList = LocalisationUtils.EMPTY_MESSAGELIST;
            }
            return new InternalDepenseInfo(ficheMeta, moneyLong, currency, finalErrorMessageList);
        }


    }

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
            // The list is never null here, since toDepenseInfo passes an empty list when there
            // were no messages.
            return !errorMessageList.isEmpty();
        }

    }

}
