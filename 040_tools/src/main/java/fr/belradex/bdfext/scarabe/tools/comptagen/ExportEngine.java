/*
 * Turns "mouvement" fiches into a flat list of accounting export lines. The static run picks the
 * fiches, from the user's selection or the whole corpus, and builds one engine. The instance run
 * then builds each Mouvement and drops it if it has errors, a date outside the filter, a non-zero
 * remainder, no currency conversion or no counterpart account. For each kept mouvement, three
 * CorpusExportEngine instances (depense, apport, avance) append lines. Exclusions are reported
 * through the log handler instead of being thrown, and output is ordered by a per-mouvement sort
 * key rather than by input order.
 */
package fr.belradex.bdfext.scarabe.tools.comptagen;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.ScarabeSpace;
import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenExportLogHandler;
import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenInfo;
import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenLigne;
import fr.belradex.bdfext.scarabe.api.core.AvanceInfo;
import fr.belradex.bdfext.scarabe.api.core.Banques;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.api.core.Mouvement;
import fr.belradex.bdfext.scarabe.api.cours.CoursManager;
import fr.belradex.bdfext.scarabe.tools.core.BanquesBuilder;
import fr.belradex.bdfext.scarabe.tools.core.MouvementBuilder;
import fr.belradex.bdfext.scarabe.tools.cours.CoursManagerBuilder;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.Item;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.croisement.Croisement;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.CorpusUtils;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.money.Amount;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.money.MoneyConversion;
import net.ixsavex.util.money.MoneyUtils;
import net.ixsavex.util.primitives.DateFilter;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.FuzzyDate;

/**
 * Instances are created only by the static run, one per export, and hold configuration resolved
 * from the context's alias holders.
 */
public class ExportEngine {

    private final BdfUser bdfUser;
    private final ScarabeContext scarabeContext;
    private final AliasHolder permanentAliasHolder;
    private final AliasHolder specificAliasHolder;
    /**
     * May be null, in which case coursManager is null and every mouvement whose currency differs
     * from exportCurrency is excluded.
     */
    private final AliasHolder coursAliasHolder;
    private final Banques banques;
    private final ExtendedCurrency exportCurrency;
    private final ComptagenInfo comptagenInfo;
    /**
     * A null filter lets every date through (see containsDate).
     */
    private final DateFilter dateFilter;
    private final ComptagenExportLogHandler comptagenExportLogHandler;
    private final CorpusExportEngine depenseExport;
    private final CorpusExportEngine apportExport;
    private final CorpusExportEngine avanceExport;
    private final CoursManager coursManager;
    /**
     * getMotcle treats a null thesaurus as having no keyword, so lines then fall through to the
     * next lookup or are excluded.
     */
    private final Thesaurus plancomptableThesaurus;
    private final Thesaurus comptetiersThesaurus;
    /**
     * Null when the mouvement_facture field is absent; the facture value then stays an empty
     * string.
     */
    private final FieldKey factureFieldKey;

    private ExportEngine(BdfServer bdfServer, BdfUser bdfUser, ScarabeContext scarabeContext, ExtendedCurrency exportCurrency, DateFilter dateFilter, ComptagenExportLogHandler comptagenExportLogHandler) {
        this.bdfUser = bdfUser;
        this.dateFilter = dateFilter;
        this.scarabeContext = scarabeContext;
        this.permanentAliasHolder = scarabeContext.getCoreAliasHolder();
        this.specificAliasHolder = scarabeContext.getComptagenAliasHolder();
        this.plancomptableThesaurus = specificAliasHolder.getThesaurus("plancomptable");
        this.comptetiersThesaurus = specificAliasHolder.getThesaurus("comptetiers");
        this.coursAliasHolder = scarabeContext.getCoursAliasHolder();
        this.exportCurrency = exportCurrency;
        this.comptagenInfo = ComptagenInfoBuilder.build(permanentAliasHolder, specificAliasHolder);
        this.comptagenExportLogHandler = comptagenExportLogHandler;
        this.banques = BanquesBuilder.init(permanentAliasHolder);
        // The CorpusExportEngine constructor reads permanentAliasHolder from the enclosing
        // instance, so that field must already be assigned above.
        this.depenseExport = new CorpusExportEngine("depense", comptagenExportLogHandler);
        this.apportExport = new CorpusExportEngine("apport", comptagenExportLogHandler);
        this.avanceExport = new CorpusExportEngine("avance", comptagenExportLogHandler);
        if (coursAliasHolder != null) {
            this.coursManager = CoursManagerBuilder.build(coursAliasHolder);
        } else {
            this.coursManager = null;
        }
        CorpusField facture = specificAliasHolder.getCorpusField("mouvement_facture");
        if (facture != null) {
            this.factureFieldKey = facture.getFieldKey();
        } else {
            this.factureFieldKey = null;
        }
    }


    /**
     * When selection is true, only selected fiches that belong to the mouvement corpus are
     * exported. An empty list is reported with emptySelection and returns an empty list without
     * building an engine.
     */
    public static List<ComptagenLigne> run(BdfServer bdfServer, BdfUser bdfUser, ScarabeContext scarabeContext, ExtendedCurrency exportCurrency, DateFilter dateIntegerFilter, boolean selection, ComptagenExportLogHandler comptagenExportLogHandler) {
        Corpus mouvementCorpus = scarabeContext.getCoreAliasHolder().getCorpus("mouvement");
        List<FicheMeta> mouvementList;
        if (selection) {
            mouvementList = CorpusUtils.getFicheMetaListByCorpus(bdfUser.getSelectedFiches(), mouvementCorpus);
        } else {
            mouvementList = mouvementCorpus.getFicheMetaList();
        }
        if (mouvementList.isEmpty()) {
            comptagenExportLogHandler.emptySelection();
            return Collections.emptyList();
        }
        ExportEngine exportEngine = new ExportEngine(bdfServer, bdfUser, scarabeContext, exportCurrency, dateIntegerFilter, comptagenExportLogHandler);
        // A single pointer is created for the whole corpus and repositioned on each fiche inside
        // the loop.
        return exportEngine.run(PointeurFactory.newFichePointeur(mouvementCorpus), mouvementList);
    }

    /**
     * Builds, filters and converts each mouvement, collects its lines in a TreeMap keyed per
     * mouvement, then concatenates them in key order.
     */
    private List<ComptagenLigne> run(FichePointeur mouvementPointeur, List<FicheMeta> mouvementList) {
        SortedMap<ComptagenSortKey, List<ComptagenLigne>> map = new TreeMap<ComptagenSortKey, List<ComptagenLigne>>();
        for (FicheMeta mouvementFicheMeta : mouvementList) {
            int id = mouvementFicheMeta.getId();
            // The pointer must be positioned before MouvementBuilder.build and before the facture
            // lookup below, since both read the current fiche through it.
            mouvementPointeur.setCurrentSubsetItem(mouvementFicheMeta);
            Mouvement mouvement = MouvementBuilder.build(mouvementPointeur, scarabeContext, banques, null);
            if (mouvement.hasError()) {
                comptagenExportLogHandler.excludeMouvement(id, mouvement.getErrorMessageList());
                continue;
            }
            // Mouvements outside the date filter are skipped silently, with no log entry.
            if (!containsDate(mouvement.getDate())) {
                continue;
            }
            // A non-zero remainder excludes the whole mouvement with MONTANT_INCOHERENCE.
            if (mouvement.getResteMoneyLong() != 0) {
                comptagenExportLogHandler.excludeMouvement(id, "MONTANT_INCOHERENCE");
                continue;
            }
            ExtendedCurrency currency = mouvement.getCurrency();
            MoneyConversion moneyConversion = null;
            // Conversion is looked up at the mouvement date. When currencies match,
            // moneyConversion stays null and the lines keep their original amounts.
            if (!currency.equals(exportCurrency)) {
                if (coursManager == null) {
                    comptagenExportLogHandler.excludeMouvement(id, "COURSALIAS_NONE");
                    continue;
                }
                moneyConversion = coursManager.getMoneyConversion(mouvement.getDate(), exportCurrency, currency);
                if (moneyConversion == null) {
                    comptagenExportLogHandler.excludeMouvement(id, "MONEYCONVERSION_NONE");
                    continue;
                }
            }
            String codeBanque = mouvement.getBanque().getCodeBanque();
            // The bank code selects the counterpart account and is also passed on as the journal
            // of every line.
            String contrepartie = comptagenInfo.getContrepartie(codeBanque);
            if (contrepartie == null) {
                comptagenExportLogHandler.noContrepartie(codeBanque);
                continue;
            }
            String facture = "";
            if (factureFieldKey != null) {
                Item factureItem = (Item) mouvementPointeur.getValue(factureFieldKey);
                if (factureItem != null) {
                    facture = factureItem.getValue();
                }
            }
            // Collects every line of this mouvement in the order depense, apport, then avance, so
            // one mouvement's lines stay together in the output.
            List<ComptagenLigne> tmpList = new ArrayList<ComptagenLigne>();
            depenseExport.addLignes(mouvement, codeBanque, contrepartie, moneyConversion, tmpList, facture);
            apportExport.addLignes(mouvement, codeBanque, contrepartie, moneyConversion, tmpList, facture);
            avanceExport.addLignes(mouvement, codeBanque, contrepartie, moneyConversion, tmpList, facture);
            // The TreeMap orders mouvements by this key. If two keys compare equal, put replaces
            // the earlier list.
            map.put(new ComptagenSortKey(mouvement.getNumeropiece(), mouvement.getDate(), id), tmpList);
        }
        List<ComptagenLigne> resultList = new ArrayList<ComptagenLigne>();
        // values() iterates in ascending key order, so the result is sorted by mouvement key, with
        // each mouvement's lines in insertion order.
        for (List<ComptagenLigne> list : map.values()) {
            resultList.addAll(list);
        }
        return resultList;
    }


    private boolean containsDate(FuzzyDate date) {
        if (dateFilter == null) {
            return true;
        }
        return dateFilter.containsDate(date);
    }


    /**
     * Returns the subset item of the first croisement entry whose croisement has a lien for the
     * mode passed to getLienByMode. Returns null when the thesaurus is null or no entry qualifies.
     */
    private static Motcle getMotcle(Thesaurus thesaurus, FichePointeur pointeur) {
        if (thesaurus == null) {
            return null;
        }
        Croisements croisements = pointeur.getCroisements(thesaurus);
        for (Croisements.Entry entry : croisements.getEntryList()) {
            Croisement croisement = entry.getCroisement();
            if (croisement.getLienByMode("") != null) {
                return (Motcle) entry.getSubsetItem();
            }
        }
        return null;
    }


    /**
     * One instance per ligne corpus alias. The alias both names the corpus and decides which
     * Mouvement lists addLignes reads. It shares the thesauri, comptagenInfo, exportCurrency and
     * coursManager of the enclosing engine.
     */
    private class CorpusExportEngine {

        /**
         * Reused for every ligne, repositioned before the thesaurus lookups.
         */
        private final FichePointeur lignePointeur;
        private final Corpus ligneCorpus;
        private final String alias;
        private final ComptagenExportLogHandler comptagenExportLogHandler;

        private CorpusExportEngine(String alias, ComptagenExportLogHandler comptagenExportLogHandler) {
            this.alias = alias;
            this.ligneCorpus = permanentAliasHolder.getCorpus(alias);
            this.lignePointeur = PointeurFactory.newFichePointeur(ligneCorpus);
            this.comptagenExportLogHandler = comptagenExportLogHandler;
        }

        /**
         * The header fields set here are shared by all lines this call produces, because the same
         * builder is reused for each ligne. An alias other than the three handled adds nothing.
         */
        private void addLignes(Mouvement mouvement, String journal, String contrepartie, MoneyConversion moneyConversion, List<ComptagenLigne> resultList, String facture) {
            ComptagenLigneBuilder builder = new ComptagenLigneBuilder(mouvement.getNumeropiece(), mouvement.getDate());
            builder.setModePaiement(mouvement.getModepaiement().getIdalpha());
            builder.setNumeroCheque(mouvement.getNumerocheque());
            builder.setJournal(journal);
            builder.setContrepartie(contrepartie);
            builder.setFacture(facture);
            if (alias.equals("depense")) {
                addLignes(builder, mouvement.getDepenseList(), mouvement, contrepartie, moneyConversion, resultList);
            } else if (alias.equals("apport")) {
                addLignes(builder, mouvement.getApportList(), mouvement, contrepartie, moneyConversion, resultList);
            } else if (alias.equals("avance")) {
                // Avance and solde-avance lines both come from the avance corpus and share the
                // same builder and header fields.
                addLignes(builder, mouvement.getAvanceList(), mouvement, contrepartie, moneyConversion, resultList);
                addLignes(builder, mouvement.getSoldeAvanceList(), mouvement, contrepartie, moneyConversion, resultList);
            }
        }

        private void addLignes(ComptagenLigneBuilder builder, List<Ligne> ligneList, Mouvement mouvement, String contrepartie, MoneyConversion moneyConversion, List<ComptagenLigne> resultList) {
            for (Ligne ligne : ligneList) {
                int id = ligne.getId();
                if (ligne.hasError()) {
                    comptagenExportLogHandler.excludeLigne(alias, id, ligne.getErrorMessageList());
                    continue;
                }
                lignePointeur.setCurrentSubsetItem(ligne.getFicheMeta());
                // A plancomptable keyword gives the account directly, with an empty third-party
                // account. Otherwise a comptetiers keyword gives the third-party account as its
                // idalpha and the account from its regroupement attribute. An empty regroupement
                // logs noCompteTiersAttribute and skips the ligne.
                Motcle plancomptableMotcle = ExportEngine.getMotcle(plancomptableThesaurus, lignePointeur);
                String compteTiers;
                String compte;
                if (plancomptableMotcle == null) {
                    Motcle comptetiersMotcle = ExportEngine.getMotcle(comptetiersThesaurus, lignePointeur);
                    if (comptetiersMotcle == null) {
                        comptagenExportLogHandler.excludeLigne(alias, id, "PLANCOMPTABLE_NONE");
                        continue;
                    }
                    compteTiers = comptetiersMotcle.getIdalpha();
                    compte = ScarabeSpace.getTiersRegroupement(comptetiersMotcle);
                    if (compte.isEmpty()) {
                        comptagenExportLogHandler.noCompteTiersAttribute(compteTiers, ScarabeSpace.TIERS_REGROUPEMENT);
                        continue;
                    }
                } else {
                    compte = plancomptableMotcle.getIdalpha();
                    compteTiers = "";
                }
                // Because the builder is reused, compte, montant and original amount must be set
                // again for every ligne so no value from the previous ligne leaks into
                // toComptagenLigne.
                builder.checkLigne(ligne);
                builder.setCompte(compte, compteTiers);
                // A negative amount marks a debit and its absolute value is used: -1250 gives
                // debit true and 1250, while 1250 stays a credit of 1250.
                long originalMoneyLong = ligne.getComputeMoneyLong();
                boolean debit = false;
                if (originalMoneyLong < 0) {
                    debit = true;
                    originalMoneyLong = -originalMoneyLong;
                }
                // A credit line booked on an account that is itself a counterpart account is
                // excluded as DOUBLON_CONTREPARTIE, but only when this mouvement's counterpart is
                // non-empty.
                if ((!debit) && (contrepartie.length() > 0) && (comptagenInfo.isContrepartie(compte))) {
                    comptagenExportLogHandler.excludeLigne(alias, id, "DOUBLON_CONTREPARTIE");
                    continue;
                }
                // A precomputed pivot amount on the ligne wins. Its absolute value is exported and
                // the rate is derived from the original and pivot amounts. Otherwise the
                // mouvement-level conversion is applied.
                if (moneyConversion != null) {
                    Decimal conversionRate;
                    long exportMoneyLong;
                    Long pivotMoneyLong = ligne.getPivotMoneyLong(exportCurrency);
                    if (pivotMoneyLong != null) {
                        exportMoneyLong = pivotMoneyLong;
                        if (exportMoneyLong < 0) {
                            exportMoneyLong = -exportMoneyLong;
                        }
                        conversionRate = MoneyUtils.getConversionRate(mouvement.getCurrency(), originalMoneyLong, exportCurrency, exportMoneyLong);
                    } else {
                        MoneyConversion checkedMoneyConversion = moneyConversion;
                        AvanceInfo avanceInfo = ligne.getAvanceInfo();
                        // For an avance-linked ligne, the rate at the avance date replaces the
                        // mouvement-date rate. coursManager is non-null here because
                        // moneyConversion is set only after coursManager was checked.
                        if (avanceInfo != null) {
                            checkedMoneyConversion = coursManager.getMoneyConversion(avanceInfo.getAvanceDate(), exportCurrency, mouvement.getCurrency());
                            if (checkedMoneyConversion == null) {
                                comptagenExportLogHandler.excludeLigne(alias, id, "MONEYCONVERSION_NONE");
                                continue;
                            }
                        }
                        conversionRate = checkedMoneyConversion.getConversionRate();
                        exportMoneyLong = checkedMoneyConversion.convertToPivot(originalMoneyLong);
                    }
                    // The montant is in exportCurrency, while the original amount in the mouvement
                    // currency and the rate used are kept alongside it.
                    builder.setMontant(debit, exportMoneyLong);
                    builder.setOriginalMontant(new Amount(originalMoneyLong, mouvement.getCurrency()), conversionRate);
                } else {
                    builder.setMontant(debit, originalMoneyLong);
                    // Clearing prevents an original amount set for a previous ligne from carrying
                    // over on the reused builder.
                    builder.clearOriginalMontant();
                }
                resultList.add(builder.toComptagenLigne());
            }
        }

    }

}
