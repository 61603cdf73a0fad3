/*
 * Turns movement fiches into a flat list of accounting lines for export, reporting every rejected
 * movement or line to a log handler instead of throwing. The static entry point chooses the
 * fiches, either the user's selection restricted to the movement corpus or the whole corpus, and
 * builds one engine for the run. For each movement it checks errors, date, balance and currency
 * conversion, then resolves the journal, counterpart account and invoice value. Three inner
 * per-corpus engines then append that movement's lines into one group. Groups are kept in a sorted
 * map and concatenated at the end, and journal and short-title lookups are cached on the engine
 * for the run.
 */
package fr.belradex.bdfext.scarabe.tools.comptagen;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.ScarabeSpace;
import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenExportLogHandler;
import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenInfo;
import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenLigne;
import fr.belradex.bdfext.scarabe.api.comptagen.Compte;
import fr.belradex.bdfext.scarabe.api.comptagen.Journal;
import fr.belradex.bdfext.scarabe.api.core.AvanceInfo;
import fr.belradex.bdfext.scarabe.api.core.Banque;
import fr.belradex.bdfext.scarabe.api.core.Banques;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.api.core.Mouvement;
import fr.belradex.bdfext.scarabe.api.cours.CoursManager;
import fr.belradex.bdfext.scarabe.tools.core.BanquesBuilder;
import fr.belradex.bdfext.scarabe.tools.core.MouvementBuilder;
import fr.belradex.bdfext.scarabe.tools.cours.CoursManagerBuilder;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import net.fichotheque.FichothequeQuestioner;
import net.fichotheque.SubsetKey;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.Item;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.junction.Junction;
import net.fichotheque.junction.Junctions;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.CorpusUtils;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.money.Amount;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.money.MoneyConversion;
import net.ixsavex.util.money.MoneyUtils;
import net.ixsavex.util.primitives.DateFilter;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.FuzzyDate;

public class ExportEngine {

    private final FichothequeQuestioner fichothequeQuestioner;
    private final BdfUser bdfUser;
    private final ScarabeContext scarabeContext;
    private final AliasHolder coreAliasHolder;
    private final AliasHolder comptagenAliasHolder;
    private final AliasHolder coursAliasHolder;
    private final Banques banques;
    private final ExtendedCurrency exportCurrency;
    private final ComptagenInfo comptagenInfo;
    private final DateFilter dateFilter;
    private final ComptagenExportLogHandler comptagenExportLogHandler;
    private final CorpusExportEngine depenseExport;
    private final CorpusExportEngine apportExport;
    private final CorpusExportEngine avanceExport;
    private final CoursManager coursManager;
    private final Thesaurus plancomptableThesaurus;
    private final Thesaurus comptetiersThesaurus;
    private final CorpusField factureField;
    /**
     * Cache of the resolved short-title field per corpus key; a corpus without a usable field is
     * cached too, as an info with no key, so its attribute is parsed only once.
     */
    private final Map<SubsetKey, ShortTitleInfo> infoMap = new HashMap<SubsetKey, ShortTitleInfo>();
    /**
     * One journal per bank code, created on first use by getJournal and reused for every later
     * movement of that bank.
     */
    private final Map<String, Journal> journalMap = new HashMap<String, Journal>();
    private final Lang lang;

    /**
     * Order matters here: comptagenAliasHolder must be set before the thesaurus and field lookups,
     * and coreAliasHolder before the three inner engines, whose constructors read it to resolve
     * their corpus.
     */
    private ExportEngine(BdfServer bdfServer, BdfUser bdfUser, ScarabeContext scarabeContext, ExtendedCurrency exportCurrency, DateFilter dateFilter, ComptagenExportLogHandler comptagenExportLogHandler) {
        this.fichothequeQuestioner = bdfServer.getFichothequeQuestioner();
        this.bdfUser = bdfUser;
        this.lang = bdfUser.getWorkingLang();
        this.dateFilter = dateFilter;
        this.scarabeContext = scarabeContext;
        this.coreAliasHolder = scarabeContext.getCoreAliasHolder();
        this.comptagenAliasHolder = scarabeContext.getComptagenAliasHolder();
        this.plancomptableThesaurus = comptagenAliasHolder.getThesaurus("plancomptable");
        this.comptetiersThesaurus = comptagenAliasHolder.getThesaurus("comptetiers");
        this.coursAliasHolder = scarabeContext.getCoursAliasHolder();
        this.exportCurrency = exportCurrency;
        this.comptagenInfo = ComptagenInfoBuilder.build(coreAliasHolder, comptagenAliasHolder, bdfUser.getWorkingLang());
        this.comptagenExportLogHandler = comptagenExportLogHandler;
        this.banques = BanquesBuilder.init(coreAliasHolder);
        depenseExport = new CorpusExportEngine("depense", comptagenExportLogHandler);
        apportExport = new CorpusExportEngine("apport", comptagenExportLogHandler);
        avanceExport = new CorpusExportEngine("avance", comptagenExportLogHandler);
        // Without a cours alias holder there is no rate source, so run excludes every movement
        // whose currency differs from the export currency.
        if (coursAliasHolder != null) {
            coursManager = CoursManagerBuilder.build(coursAliasHolder);
        } else {
            coursManager = null;
        }
        // May be null; run then leaves the invoice value empty for every movement.
        factureField = comptagenAliasHolder.getCorpusField("mouvement_facture");
    }

    /**
     * With selection set, only the user's selected fiches that belong to the movement corpus are
     * exported. An empty list is logged as an empty selection and returns an empty list before any
     * engine is built.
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
        return exportEngine.run(PointeurFactory.newFichePointeur(mouvementCorpus), mouvementList);
    }

    /**
     * The movement pointer is moved onto each fiche in turn and read by MouvementBuilder and the
     * invoice lookup, so both reads must happen within the same iteration. The lines of one
     * movement stay together and groups come out in the order of their sort keys.
     */
    private List<ComptagenLigne> run(FichePointeur mouvementPointeur, List<FicheMeta> mouvementList) {
        SortedMap<ComptagenSortKey, List<ComptagenLigne>> map = new TreeMap<ComptagenSortKey, List<ComptagenLigne>>();
        for (FicheMeta mouvementFicheMeta : mouvementList) {
            int id = mouvementFicheMeta.getId();
            mouvementPointeur.setCurrentSubsetItem(mouvementFicheMeta);
            Mouvement mouvement = MouvementBuilder.build(mouvementPointeur, scarabeContext, fichothequeQuestioner, banques, null);
            // Movements with build errors are logged with their messages and produce no line at
            // all.
            if (mouvement.hasError()) {
                comptagenExportLogHandler.excludeMouvement(id, mouvement.getErrorMessageList());
                continue;
            }
            // Movements outside the date filter are skipped silently, without a log entry.
            if (!containsDate(mouvement.getDate())) {
                continue;
            }
            // A non-zero remainder means the movement's lines do not add up to its amount, so it
            // is excluded as a whole.
            if (mouvement.getResteMoneyLong() != 0) {
                comptagenExportLogHandler.excludeMouvement(id, "MONTANT_INCOHERENCE");
                continue;
            }
            ExtendedCurrency currency = mouvement.getCurrency();
            MoneyConversion moneyConversion = null;
            // moneyConversion stays null when the movement is already in the export currency;
            // addLignes then copies amounts unchanged and clears any original-amount data.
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
            // The journal is cached before the counterpart check, so a bank's journal can exist
            // even if this movement is skipped just below.
            Journal journal = getJournal(mouvement);
            String codeBanque = mouvement.getBanque().getCodeBanque();
            Compte contrepartie = comptagenInfo.getContrepartie(codeBanque);
            // A bank without a counterpart account is reported by its code through noContrepartie
            // rather than excludeMouvement.
            if (contrepartie == null) {
                comptagenExportLogHandler.noContrepartie(codeBanque);
                continue;
            }
            // Defaults to an empty string when the field is not configured or the fiche has no
            // value for it.
            String facture = "";
            if (factureField != null) {
                Item factureItem = (Item) mouvementPointeur.getValue(factureField);
                if (factureItem != null) {
                    facture = factureItem.getValue();
                }
            }
            // The engines append in a fixed order, depense then apport then avance, which is the
            // order of lines within the movement's group.
            List<ComptagenLigne> tmpList = new ArrayList<ComptagenLigne>();
            depenseExport.addLignes(mouvement, journal, contrepartie, moneyConversion, tmpList, facture);
            apportExport.addLignes(mouvement, journal, contrepartie, moneyConversion, tmpList, facture);
            avanceExport.addLignes(mouvement, journal, contrepartie, moneyConversion, tmpList, facture);
            map.put(new ComptagenSortKey(mouvement.getNumeropiece(), mouvement.getDate(), id), tmpList);
        }
        List<ComptagenLigne> resultList = new ArrayList<ComptagenLigne>();
        for (List<ComptagenLigne> list : map.values()) {
            resultList.addAll(list);
        }
        return resultList;
    }

    /**
     * The label is taken from the bank's keyword in the user's working language, once per bank
     * code; later movements of the same bank reuse the first journal built.
     */
    private Journal getJournal(Mouvement mouvement) {
        Banque banque = mouvement.getBanque();
        String codeBanque = banque.getCodeBanque();
        Journal current = journalMap.get(codeBanque);
        if (current != null) {
            return current;
        }
        current = new InternalJournal(codeBanque, banque.getMotcle().getLabelString(bdfUser.getWorkingLang()));
        journalMap.put(codeBanque, current);
        return current;
    }


    /**
     * A null filter accepts every date.
     */
    private boolean containsDate(FuzzyDate date) {
        if (dateFilter == null) {
            return true;
        }
        return dateFilter.containsDate(date);
    }

    /**
     * Returns the first keyword, in entry-list order, whose junction carries the mode tested
     * below; keywords linked only under other modes are ignored. A missing thesaurus yields null,
     * which callers treat like an unlinked line.
     */
    private static Motcle getMotcle(Thesaurus thesaurus, FichePointeur pointeur) {
        if (thesaurus == null) {
            return null;
        }
        Junctions junctions = pointeur.getJunctions(thesaurus);
        for (Junctions.Entry entry : junctions.getEntryList()) {
            Junction junction = entry.getJunction();
            if (junction.containsMode("")) {
                return (Motcle) entry.getSubsetItem();
            }
        }
        return null;
    }


    /**
     * One engine per line corpus alias; it owns a pointer on that corpus that is repositioned for
     * each line, and the alias decides which of the movement's line lists it reads.
     */
    private class CorpusExportEngine {

        private final FichePointeur lignePointeur;
        private final Corpus ligneCorpus;
        private final String alias;
        private final ComptagenExportLogHandler comptagenExportLogHandler;

        private CorpusExportEngine(String alias, ComptagenExportLogHandler comptagenExportLogHandler) {
            this.alias = alias;
            this.ligneCorpus = coreAliasHolder.getCorpus(alias);
            this.lignePointeur = PointeurFactory.newFichePointeur(ligneCorpus);
            this.comptagenExportLogHandler = comptagenExportLogHandler;
        }

        /**
         * A single builder carries the movement-level values for all the lines, so every per-line
         * value must be set again for each line. Example: piece number 42 gives the reference
         * "42", while 0 or a negative number gives an empty reference.
         */
        private void addLignes(Mouvement mouvement, Journal journal, Compte contrepartie, MoneyConversion moneyConversion, List<ComptagenLigne> resultList, String facture) {
            int numeropiece = mouvement.getNumeropiece();
            String pieceRef = "";
            if (numeropiece > 0) {
                pieceRef = String.valueOf(numeropiece);
            }
            ComptagenLigneBuilder builder = ComptagenLigneBuilder.init(pieceRef, mouvement.getDate())
                    .setModePaiement(mouvement.getModepaiement().getIdalpha())
                    .setNumeroCheque(mouvement.getNumerocheque())
                    .setJournal(journal)
                    .setContrepartie(contrepartie)
                    .setFacture(facture)
                    .setEcritureNum(mouvement.getId());
            // An alias matching none of these branches adds nothing. The avance engine emits the
            // advance lines first, then the advance-balance lines.
            if (alias.equals("depense")) {
                addLignes(builder, mouvement.getDepenseList(), mouvement, contrepartie, moneyConversion, resultList);
            } else if (alias.equals("apport")) {
                addLignes(builder, mouvement.getApportList(), mouvement, contrepartie, moneyConversion, resultList);
            } else if (alias.equals("avance")) {
                addLignes(builder, mouvement.getAvanceList(), mouvement, contrepartie, moneyConversion, resultList);
                addLignes(builder, mouvement.getSoldeAvanceList(), mouvement, contrepartie, moneyConversion, resultList);
            }
        }

        /**
         * Lines with errors are logged and skipped; the others each yield at most one accounting
         * line in resultList.
         */
        private void addLignes(ComptagenLigneBuilder builder, List<Ligne> ligneList, Mouvement mouvement, Compte contrepartie, MoneyConversion moneyConversion, List<ComptagenLigne> resultList) {
            for (Ligne ligne : ligneList) {
                int id = ligne.getId();
                if (ligne.hasError()) {
                    comptagenExportLogHandler.excludeLigne(alias, id, ligne.getErrorMessageList());
                    continue;
                }
                // The pointer must sit on the line's fiche before the keyword and short-title
                // reads below, which all go through it.
                lignePointeur.setCurrentSubsetItem(ligne.getFicheMeta());
                Compte compte;
                Compte compteTiers;
                // A chart-of-accounts keyword wins. Otherwise a third-party keyword gives the
                // third-party account, and its grouping value gives the general account, used as
                // both number and label. A line with neither is excluded.
                Motcle plancomptableMotcle = getMotcle(plancomptableThesaurus, lignePointeur);
                if (plancomptableMotcle == null) {
                    Motcle comptetiersMotcle = getMotcle(comptetiersThesaurus, lignePointeur);
                    if (comptetiersMotcle == null) {
                        comptagenExportLogHandler.excludeLigne(alias, id, "PLANCOMPTABLE_NONE");
                        continue;
                    }
                    compteTiers = ComptagenUtils.toCompte(comptetiersMotcle, lang);
                    String compteNumero = ScarabeSpace.getTiersRegroupement(comptetiersMotcle);
                    if (compteNumero.isEmpty()) {
                        comptagenExportLogHandler.noCompteTiersAttribute(compteTiers.getNumero(), ScarabeSpace.TIERS_REGROUPEMENT);
                        continue;
                    }
                    compte = ComptagenUtils.toCompte(compteNumero, compteNumero);
                } else {
                    compte = ComptagenUtils.toCompte(plancomptableMotcle, lang);
                    compteTiers = null;
                }
                // These per-line setters overwrite the values left on the shared builder by the
                // previous line.
                builder
                        .checkLigne(ligne)
                        .setShortTitle(getShortTitle(lignePointeur))
                        .setCompte(compte, compteTiers);
                // The sign becomes the debit flag and the amount is kept positive. Example: -1500
                // gives a debit of 1500, 1500 gives a credit of 1500, and 0 gives a credit of 0.
                long originalMoneyLong = ligne.getComputeMoneyLong();
                boolean debit = false;
                if (originalMoneyLong < 0) {
                    debit = true;
                    originalMoneyLong = -originalMoneyLong;
                }
                // Only credit lines are checked: a credit booked to an account that is itself a
                // counterpart account is excluded as a duplicate of the counterpart entry.
                if (!debit) {
                    if (contrepartie != null) {
                        if (comptagenInfo.isContrepartie(compte.getNumero())) {
                            comptagenExportLogHandler.excludeLigne(alias, id, "DOUBLON_CONTREPARTIE");
                            continue;
                        }
                    }
                }
                // moneyConversion is non-null only when run found a coursManager, so the
                // advance-date lookup below can use it directly.
                if (moneyConversion != null) {
                    long exportMoneyLong;
                    Decimal conversionRate;
                    // An amount already stored for the export currency is preferred; the rate is
                    // then derived from the two amounts instead of being read from the rate table.
                    Long pivotMoneyLong = ligne.getPivotMoneyLong(exportCurrency);
                    if (pivotMoneyLong != null) {
                        exportMoneyLong = pivotMoneyLong;
                        // The sign is already carried by the debit flag, so only the absolute
                        // value is kept.
                        if (exportMoneyLong < 0) {
                            exportMoneyLong = -exportMoneyLong;
                        }
                        conversionRate = MoneyUtils.getConversionRate(mouvement.getCurrency(), originalMoneyLong, exportCurrency, exportMoneyLong);
                    } else {
                        MoneyConversion checkedMoneyConversion = moneyConversion;
                        AvanceInfo avanceInfo = ligne.getAvanceInfo();
                        if (avanceInfo != null) {
                            // An advance line is converted at the rate of the advance's own date,
                            // not the date of the movement; without a rate for that date the line
                            // is excluded.
                            checkedMoneyConversion = coursManager.getMoneyConversion(avanceInfo.getAvanceDate(), exportCurrency, mouvement.getCurrency());
                            if (checkedMoneyConversion == null) {
                                comptagenExportLogHandler.excludeLigne(alias, id, "MONEYCONVERSION_NONE");
                                continue;
                            }
                        }
                        conversionRate = checkedMoneyConversion.getConversionRate();
                        exportMoneyLong = checkedMoneyConversion.convertToPivot(originalMoneyLong);
                    }
                    // The export-currency amount is the accounting amount, while the original
                    // amount in the movement's currency and the rate are kept alongside it.
                    builder.setMontant(debit, exportMoneyLong).setOriginalMontant(new Amount(originalMoneyLong, mouvement.getCurrency()), conversionRate);
                } else {
                    // Clearing is needed because the builder may still hold original-amount data
                    // from an earlier converted line.
                    builder.setMontant(debit, originalMoneyLong).clearOriginalMontant();
                }
                resultList.add(builder.toComptagenLigne());
            }
        }
    }

    /**
     * Returns null when the corpus has no usable short-title field, the fiche has no value for it,
     * or the value is not a plain Item.
     */
    private String getShortTitle(FichePointeur lignePointeur) {
        Corpus corpus = lignePointeur.getCorpus();
        ShortTitleInfo info = getInfo(corpus);
        if (!info.hasField()) {
            return null;
        }
        FicheItem ficheItem = (FicheItem) lignePointeur.getValue(info.getFieldKey());
        if (ficheItem == null) {
            return null;
        }
        if (ficheItem instanceof Item) {
            return ((Item) ficheItem).getValue();
        } else {
            return null;
        }
    }

    /**
     * The corpus attribute's first value is parsed as a field key, and it is accepted only if that
     * field exists in the corpus and is a prop field. A parse failure or any other mismatch leaves
     * the key null, and the result is cached either way.
     */
    private ShortTitleInfo getInfo(Corpus corpus) {
        SubsetKey subsetKey = corpus.getSubsetKey();
        ShortTitleInfo info = infoMap.get(subsetKey);
        if (info == null) {
            FieldKey shortTitleFieldKey = null;
            Attribute shortTitleAttribute = corpus.getCorpusMetadata().getAttributes().getAttribute(ScarabeSpace.SHORT_TITLE_KEY);
            if (shortTitleAttribute != null) {
                try {
                    FieldKey fieldKey = FieldKey.parse(shortTitleAttribute.getFirstValue());
                    CorpusField corpusField = corpus.getCorpusMetadata().getCorpusField(fieldKey);
                    if ((corpusField != null) && (fieldKey.isProp())) {
                        shortTitleFieldKey = fieldKey;
                    }
                } catch (ParseException pe) {
                }
            }
            info = new ShortTitleInfo(shortTitleFieldKey);
            infoMap.put(subsetKey, info);
        }
        return info;
    }


    /**
     * A null key means the corpus has no short-title field.
     */
    private static class ShortTitleInfo {

        private final FieldKey fieldKey;

        private ShortTitleInfo(FieldKey fieldKey) {
            this.fieldKey = fieldKey;
        }

        private boolean hasField() {
            return (fieldKey != null);
        }

        private FieldKey getFieldKey() {
            return fieldKey;
        }

    }


    /**
     * Immutable journal whose code is the bank code and whose label is the bank keyword's label.
     */
    private static class InternalJournal implements Journal {

        private final String code;
        private final String libelle;

        private InternalJournal(String code, String libelle) {
            this.code = code;
            this.libelle = libelle;
        }

        @Override
        public String getCode() {
            return code;
        }

        @Override
        public String getLibelle() {
            return libelle;
        }

    }

}
