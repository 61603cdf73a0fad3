/*
 * build creates a builder around the pointed fiche. readMouvement then fills the
 * InternalMouvement's own fields and freezes its error messages, and readLignes reads each linked
 * ligne fiche and computes the remaining amount. The order matters, because lignes use the
 * mouvement's date, currency and direction. The builder owns a single InternalMouvement, writes
 * its fields directly and returns that same object. Each ligne keeps a reference back to the
 * mouvement. Error messages are gathered in plain lists and wrapped once per mouvement and once
 * per ligne.
 */
package fr.belradex.bdfext.scarabe.tools.core;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.api.core.AvanceInfo;
import fr.belradex.bdfext.scarabe.api.core.Banque;
import fr.belradex.bdfext.scarabe.api.core.Banques;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.api.core.LigneKey;
import fr.belradex.bdfext.scarabe.api.core.Mouvement;
import fr.belradex.bdfext.scarabe.tools.cours.CoursUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fichotheque.FichothequeQuestioner;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.Datation;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.FicheItems;
import net.fichotheque.corpus.fiche.Item;
import net.fichotheque.corpus.fiche.Montant;
import net.fichotheque.corpus.fiche.Nombre;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.croisement.Liaison;
import net.fichotheque.junction.Junctions;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.annotation.Nullable;
import net.ixsavex.util.localisation.LocalisationUtils;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.money.Currencies;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.primitives.FuzzyDate;

/**
 * Builds a Mouvement from the pointed mouvement fiche: its date, piece, cheque, banque, mode de
 * paiement, rapprochement and amount (debit or credit, one of them), then its lignes from the
 * depense, apport and avance fiches linked to it (CoreUtils.getLists). A ligne's compute amount
 * is signed: depenses and avances go out (negative), apports and soldes d'avance come in
 * (positive). The remaining amount is the mouvement's signed amount less the sum of its lignes.
 * Problems are messages on the mouvement or on the ligne, never exceptions.
 */
public final class MouvementBuilder {

    private final ScarabeContext scarabeContext;
    private final AliasHolder coreAliasHolder;
    /**
     * The single result object: both read steps write into it, and build returns it as is.
     */
    private final InternalMouvement mouvement;
    /**
     * Wrapped into the mouvement at the end of readMouvement. Ligne errors go to their own
     * per-ligne lists, not here.
     */
    private final List<Message> errorMessageList = new ArrayList<Message>();

    private MouvementBuilder(ScarabeContext scarabeContext, FicheMeta ficheMeta) {
        this.scarabeContext = scarabeContext;
        this.coreAliasHolder = scarabeContext.getCoreAliasHolder();
        this.mouvement = new InternalMouvement(ficheMeta);
    }

    /**
     * currencies: the list giving the currency index of the mouvement (an amount in another
     * currency is an error); null when no index is needed (the index is then -1). Beneficiaires
     * are resolved through the fiche's fichotheque (the questioner is the caller's way to it).
     */
    public static Mouvement build(FichePointeur mouvementPointeur, ScarabeContext scarabeContext, FichothequeQuestioner fichothequeQuestioner, Banques banques, @Nullable Currencies currencies) {
        // The cast holds because the caller's pointer is a fiche pointer positioned on a mouvement
        // fiche.
        MouvementBuilder builder = new MouvementBuilder(scarabeContext, (FicheMeta) mouvementPointeur.getCurrentSubsetItem());
        // readMouvement must run first: readLigne compares ligne currencies with
        // mouvement.currency and dates lignes with mouvement.date, and readLignes signs the total
        // with mouvement.debit.
        builder.readMouvement(mouvementPointeur, banques, currencies);
        builder.readLignes(mouvementPointeur);
        return builder.mouvement;
    }

    private void readMouvement(FichePointeur pointeur, Banques banques, Currencies currencies) {
        InternalMouvement m = mouvement;
        // Without a Datation, date stays null and annee stays 0, and an error is recorded. Lignes
        // that fall back to the mouvement's date then get null.
        Object dateValue = pointeur.getValue(coreAliasHolder.getCorpusField("mouvement_date"));
        if (dateValue instanceof Datation) {
            m.date = ((Datation) dateValue).getDate();
            m.annee = m.date.toLocalDate().getYear();
        } else {
            addError("_ error.empty.scarabe.date");
        }
        // A piece number that is not a Nombre becomes 0. A decimal value is truncated toward zero
        // by BigDecimal.intValue, e.g. 12.7 gives 12.
        m.numeropiece = toInt(pointeur.getValue(coreAliasHolder.getCorpusField("mouvement_numeropiece")), 0);
        CorpusField chequeField = coreAliasHolder.getCorpusField("mouvement_numerocheque");
        // The cheque field may be absent from the aliases. Without the field or without a Nombre
        // value, numerocheque stays -1.
        if (chequeField != null) {
            m.numerocheque = toInt(pointeur.getValue(chequeField), -1);
        }
        // Only the first junction of the thesaurus is used (see getMotcle). The banque is then
        // looked up by the motcle's idalpha, and a lookup returning null counts as a missing
        // banque.
        Motcle banqueMotcle = getMotcle(pointeur, coreAliasHolder.getThesaurus("banque"));
        if (banqueMotcle != null) {
            m.banque = banques.getBanqueByIdalpha(banqueMotcle.getIdalpha());
        }
        if (m.banque == null) {
            addError("_ error.empty.scarabe.banque");
        }
        m.modepaiement = getMotcle(pointeur, coreAliasHolder.getThesaurus("modepaiement"));
        if (m.modepaiement == null) {
            addError("_ error.empty.scarabe.modepaiement");
        }
        // Rapprochement is optional: a missing one is not an error.
        m.rapprochement = getMotcle(pointeur, coreAliasHolder.getThesaurus("rapprochement"));
        Object debitValue = pointeur.getValue(coreAliasHolder.getCorpusField("mouvement_montantdebit"));
        Object creditValue = pointeur.getValue(coreAliasHolder.getCorpusField("mouvement_montantcredit"));
        // Exactly one of debit or credit must be a Montant. Both gives the unsupported error and
        // neither gives the empty error; in both cases debit stays false, montantMoneyLong 0 and
        // currency null.
        if ((debitValue instanceof Montant) && (creditValue instanceof Montant)) {
            addError("_ error.unsupported.scarabe.debitcredit");
        } else if ((debitValue instanceof Montant) || (creditValue instanceof Montant)) {
            m.debit = (debitValue instanceof Montant);
            // The amount is stored unsigned; its direction is kept in debit and applied only in
            // readLignes.
            m.montant = (Montant) ((m.debit) ? debitValue : creditValue);
            m.montantMoneyLong = m.montant.toMoneyLong();
            m.currency = m.montant.getCurrency();
            // With a null list, currencyIndex keeps its default -1 and no error is recorded. With
            // a list, -1 from indexOf means the currency is not in it.
            if (currencies != null) {
                m.currencyIndex = currencies.indexOf(m.currency);
                if (m.currencyIndex == -1) {
                    addError("_ error.unsupported.scarabe.notinlistcurrency");
                }
            }
        } else {
            addError("_ error.empty.scarabe.montant");
        }
        m.libelle = toText(pointeur.getValue(coreAliasHolder.getCorpusField("mouvement_libelle")));
        Object beneficiaire = pointeur.getValue(coreAliasHolder.getCorpusField("mouvement_beneficiaire"));
        if (beneficiaire instanceof FicheItem) {
            m.beneficiaire = (FicheItem) beneficiaire;
            // The readable beneficiaire string is resolved through the fiche's fichotheque only
            // when the field holds a FicheItem; otherwise beneficiaire stays null and the string
            // stays "".
            m.beneficiaireString = CoreUtils.toBeneficiaireString(m.beneficiaire, pointeur.getFichotheque());
        }
        // Freezes the mouvement's own errors; hasError reads this list.
        m.errorMessageList = LocalisationUtils.wrap(errorMessageList.toArray(new Message[errorMessageList.size()]));
    }

    private void readLignes(FichePointeur mouvementPointeur) {
        // CoreUtils.getLists returns the ligne fiches linked to this mouvement, split into
        // depenses, apports, avances and soldes d'avance.
        CoreUtils.Lists lists = CoreUtils.getLists(mouvementPointeur, coreAliasHolder);
        long sum = 0;
        List<Ligne> depenseList = readLignes("depense", lists.getDepenseList(), false);
        List<Ligne> apportList = readLignes("apport", lists.getApportList(), false);
        List<Ligne> avanceList = readLignes("avance", lists.getAvanceList(), false);
        // Soldes d'avance are read from the avance corpus like avances. The soldeAvance flag
        // changes their key, their date and their sign.
        List<Ligne> soldeAvanceList = readLignes("avance", lists.getSoldeAvanceList(), true);
        for (List<Ligne> list : List.of(depenseList, apportList, avanceList, soldeAvanceList)) {
            for (Ligne ligne : list) {
                // Every ligne is summed whether or not it has an error; a ligne without a Montant
                // adds 0.
                sum += ligne.getComputeMoneyLong();
                if (ligne.hasError()) {
                    // Only sets the flag: ligne errors are not copied into the mouvement's
                    // messages, so hasError reflects the mouvement's own fields only.
                    mouvement.withLigneError = true;
                }
            }
        }
        mouvement.depenseList = CoreUtils.toLigneList(depenseList);
        mouvement.apportList = CoreUtils.toLigneList(apportList);
        mouvement.avanceList = CoreUtils.toLigneList(avanceList);
        mouvement.soldeAvanceList = CoreUtils.toLigneList(soldeAvanceList);
        // Example: a debit of 100 with a depense of 60 and an avance of 40 gives signed -100 and
        // sum -60 + -40 = -100, so the remainder is 0. A credit of 100 with one apport of 70
        // leaves a remainder of 30.
        long signed = (mouvement.debit) ? -mouvement.montantMoneyLong : mouvement.montantMoneyLong;
        mouvement.resteMoneyLong = signed - sum;
    }

    private List<Ligne> readLignes(String alias, List<FicheMeta> ficheMetaList, boolean soldeAvance) {
        List<Ligne> result = new ArrayList<Ligne>();
        // Returns at once when there are no fiches of this kind, without looking up the corpus or
        // the cours aliases.
        if (ficheMetaList.isEmpty()) {
            return result;
        }
        Corpus corpus = coreAliasHolder.getCorpus(alias);
        FichePointeur lignePointeur = PointeurFactory.newFichePointeur(corpus);
        CorpusField pivotField = null;
        AliasHolder coursAliasHolder = scarabeContext.getCoursAliasHolder();
        // Pivot amounts are read only when cours aliases exist. Otherwise pivotField stays null
        // and getPivotMoneyLong returns null for every currency.
        if (coursAliasHolder != null) {
            pivotField = CoursUtils.getMontantsPivots(coursAliasHolder, alias);
        }
        for (FicheMeta ficheMeta : ficheMetaList) {
            // The same pointer is repositioned for each ligne fiche in turn.
            lignePointeur.setCurrentSubsetItem(ficheMeta);
            result.add(readLigne(alias, lignePointeur, soldeAvance, pivotField));
        }
        return result;
    }

    private Ligne readLigne(String alias, FichePointeur lignePointeur, boolean soldeAvance, CorpusField pivotField) {
        FicheMeta ficheMeta = (FicheMeta) lignePointeur.getCurrentSubsetItem();
        List<Message> ligneErrorList = new ArrayList<Message>();
        InternalLigne ligne = new InternalLigne(mouvement, ficheMeta, LigneKey.get(alias, ficheMeta.getId(), soldeAvance));
        // The solde of an avance is dated by the mouvement that settles it; the other lignes by
        // their own date, else by their mouvement's.
        ligne.date = mouvement.date;
        if (!soldeAvance) {
            // CoreUtils.getDate gives this alias's date field; a value that is not a Datation
            // leaves the mouvement's date in place.
            Object dateValue = lignePointeur.getValue(CoreUtils.getDate(coreAliasHolder, alias));
            if (dateValue instanceof Datation) {
                ligne.date = ((Datation) dateValue).getDate();
            }
        }
        Object montantValue = lignePointeur.getValue(CoreUtils.getMontant(coreAliasHolder, alias));
        if (montantValue instanceof Montant) {
            Montant montant = (Montant) montantValue;
            ligne.montant = montant;
            // The currency check is skipped when the mouvement has no currency, which happens when
            // it had no single valid debit or credit.
            if ((mouvement.currency != null) && (!montant.getCurrency().equals(mouvement.currency))) {
                ligneErrorList.add(LocalisationUtils.toMessage("_ error.wrong.scarabe.currency_ligne", montant.getCurrency().getCurrencyCode()));
            }
            long moneyLong = montant.toMoneyLong();
            // Example: an avance fiche of 50 read as an avance gives -50, and read as a solde
            // d'avance gives +50.
            boolean out = alias.equals("depense") || (alias.equals("avance") && !soldeAvance);
            ligne.computeMoneyLong = (out) ? -moneyLong : moneyLong;
        } else {
            // A missing amount leaves montant null and computeMoneyLong 0, and is recorded as a
            // ligne error.
            ligneErrorList.add(LocalisationUtils.toMessage("_ error.empty.scarabe.montant"));
        }
        ligne.libelle = toText(lignePointeur.getValue(CoreUtils.getLibelle(coreAliasHolder, alias)));
        // The beneficiaire field may be missing for an alias; a null field skips the lookup and
        // the string stays "".
        CorpusField beneficiaireField = CoreUtils.getBeneficiaire(coreAliasHolder, alias);
        if (beneficiaireField != null) {
            Object beneficiaire = lignePointeur.getValue(beneficiaireField);
            if (beneficiaire instanceof FicheItem) {
                ligne.beneficiaireString = CoreUtils.toBeneficiaireString((FicheItem) beneficiaire, lignePointeur.getFichotheque());
            }
        }
        if (pivotField != null) {
            Object pivotValue = lignePointeur.getValue(pivotField);
            // Each Montant of the multi-value field is stored under its currency. A later item in
            // the same currency replaces an earlier one, and items that are not Montant are
            // ignored.
            if (pivotValue instanceof FicheItems) {
                for (FicheItem item : (FicheItems) pivotValue) {
                    if (item instanceof Montant) {
                        Montant pivot = (Montant) item;
                        long moneyLong = pivot.toMoneyLong();
                        // Sign example: on a depense whose compute amount is -60, a pivot of 55 is
                        // stored as -55. When the compute amount is 0 (no Montant), the pivot
                        // stays positive.
                        ligne.pivotMap.put(pivot.getCurrency(), (ligne.computeMoneyLong < 0) ? -moneyLong : moneyLong);
                    }
                }
            }
        }
        // Soldes d'avance share the "avance" alias, so they also get an AvanceInfo.
        if (alias.equals("avance")) {
            ligne.avanceInfo = buildAvanceInfo(lignePointeur);
        }
        // Freezes this ligne's errors; the ligne's hasError reads this list.
        ligne.errorMessageList = LocalisationUtils.wrap(ligneErrorList.toArray(new Message[ligneErrorList.size()]));
        return ligne;
    }

    /**
     * The avance's mouvements: the one of weight 1 pays it out, the one of weight 2 settles it.
     */
    private AvanceInfo buildAvanceInfo(FichePointeur avancePointeur) {
        FicheMeta creation = null;
        FicheMeta solde = null;
        // Walks the standard liaisons to mouvement fiches and keeps the first of weight 1 and the
        // first of weight 2. Other weights are ignored, and either slot may stay null.
        for (Liaison liaison : avancePointeur.getStandardLiaisons(coreAliasHolder.getCorpus("mouvement"))) {
            int poids = liaison.getLien().getPoids();
            if ((poids == 1) && (creation == null)) {
                creation = (FicheMeta) liaison.getSubsetItem();
            } else if ((poids == 2) && (solde == null)) {
                solde = (FicheMeta) liaison.getSubsetItem();
            }
        }
        // AvanceInfoBuilder receives both mouvements, with null for any that was not found.
        return AvanceInfoBuilder.build(avancePointeur, coreAliasHolder, creation, solde);
    }

    private void addError(String key) {
        errorMessageList.add(LocalisationUtils.toMessage(key));
    }

    /**
     * Returns null when the thesaurus is not defined or the fiche has no junction to it; with
     * several junctions, only the first entry is taken.
     */
    private static Motcle getMotcle(FichePointeur pointeur, Thesaurus thesaurus) {
        if (thesaurus == null) {
            return null;
        }
        Junctions junctions = pointeur.getJunctions(thesaurus);
        if (junctions.isEmpty()) {
            return null;
        }
        // The cast relies on a thesaurus's items being motcles.
        return (Motcle) junctions.getEntryList().get(0).getSubsetItem();
    }

    /**
     * Any value that is not a Nombre, null included, yields the default.
     */
    private static int toInt(Object value, int defaultValue) {
        if (value instanceof Nombre) {
            return ((Nombre) value).getDecimal().toBigDecimal().intValue();
        }
        return defaultValue;
    }

    /**
     * Any value that is not an Item, null included, yields "", which is also the default of the
     * libelle fields.
     */
    private static String toText(Object value) {
        if (value instanceof Item) {
            return ((Item) value).getValue();
        }
        return "";
    }


    /**
     * Mutable holder with no setters: the builder writes its fields directly and then hands it out
     * as a Mouvement.
     */
    private static class InternalMouvement implements Mouvement {

        private final FicheMeta ficheMeta;
        private FuzzyDate date;
        private int annee;
        private int numeropiece;
        /**
         * -1 means no cheque number was read.
         */
        private int numerocheque = -1;
        private Banque banque;
        private Motcle modepaiement;
        private Motcle rapprochement;
        private boolean debit;
        private long montantMoneyLong;
        private long resteMoneyLong;
        private ExtendedCurrency currency;
        /**
         * -1 means there is no index: either no currency list was given, the currency is not in
         * it, or no amount was read.
         */
        private int currencyIndex = -1;
        private Montant montant;
        private String libelle = "";
        private FicheItem beneficiaire;
        private String beneficiaireString = "";
        /**
         * Null until readMouvement wraps it; hasError reads it.
         */
        private List<Message> errorMessageList;
        private List<Ligne> depenseList;
        private List<Ligne> apportList;
        private List<Ligne> avanceList;
        private List<Ligne> soldeAvanceList;
        /**
         * True when at least one ligne has an error, even if the mouvement itself has none.
         */
        private boolean withLigneError;

        private InternalMouvement(FicheMeta ficheMeta) {
            this.ficheMeta = ficheMeta;
        }

        @Override
        public int getId() {
            return ficheMeta.getId();
        }

        @Override
        public FicheMeta getFicheMeta() {
            return ficheMeta;
        }

        @Override
        public FuzzyDate getDate() {
            return date;
        }

        @Override
        public int getAnnee() {
            return annee;
        }

        @Override
        public int getNumeropiece() {
            return numeropiece;
        }

        @Override
        public Banque getBanque() {
            return banque;
        }

        @Override
        public Motcle getModepaiement() {
            return modepaiement;
        }

        @Override
        public int getNumerocheque() {
            return numerocheque;
        }

        @Override
        public Motcle getRapprochement() {
            return rapprochement;
        }

        @Override
        public boolean isDebit() {
            return debit;
        }

        @Override
        public long getMontantMoneyLong() {
            return montantMoneyLong;
        }

        @Override
        public long getResteMoneyLong() {
            return resteMoneyLong;
        }

        @Override
        public ExtendedCurrency getCurrency() {
            return currency;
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
        public String getLibelle() {
            return libelle;
        }

        @Override
        public FicheItem getBeneficiaire() {
            return beneficiaire;
        }

        @Override
        public String getBeneficiaireString() {
            return beneficiaireString;
        }

        /**
         * A mouvement is in error only through its own messages; ligne errors are reported through
         * withLigneError.
         */
        @Override
        public boolean hasError() {
            return !errorMessageList.isEmpty();
        }

        @Override
        public List<Message> getErrorMessageList() {
            return errorMessageList;
        }

        @Override
        public List<Ligne> getDepenseList() {
            return depenseList;
        }

        @Override
        public List<Ligne> getApportList() {
            return apportList;
        }

        @Override
        public List<Ligne> getAvanceList() {
            return avanceList;
        }

        @Override
        public List<Ligne> getSoldeAvanceList() {
            return soldeAvanceList;
        }

        @Override
        public boolean withLigneError() {
            return withLigneError;
        }

    }


    /**
     * Ligne of one linked fiche. It keeps a reference to the InternalMouvement being built, which
     * the builder is still filling while the ligne is read.
     */
    private static class InternalLigne implements Ligne {

        private final Mouvement mouvement;
        private final FicheMeta ficheMeta;
        private final LigneKey ligneKey;
        /**
         * Pivot amounts by currency, filled in readLigne from the cours pivot field.
         */
        private final Map<ExtendedCurrency, Long> pivotMap = new HashMap<ExtendedCurrency, Long>();
        private FuzzyDate date;
        private Montant montant;
        private String libelle = "";
        private String beneficiaireString = "";
        /**
         * Signed amount; 0 when the fiche has no Montant.
         */
        private long computeMoneyLong;
        /**
         * Set only for lignes with the alias "avance", soldes included; null otherwise.
         */
        private AvanceInfo avanceInfo;
        private List<Message> errorMessageList;

        private InternalLigne(Mouvement mouvement, FicheMeta ficheMeta, LigneKey ligneKey) {
            this.mouvement = mouvement;
            this.ficheMeta = ficheMeta;
            this.ligneKey = ligneKey;
        }

        @Override
        public Mouvement getMouvement() {
            return mouvement;
        }

        @Override
        public int getId() {
            return ficheMeta.getId();
        }

        @Override
        public FicheMeta getFicheMeta() {
            return ficheMeta;
        }

        @Override
        public FuzzyDate getDate() {
            return date;
        }

        @Override
        public Montant getMontant() {
            return montant;
        }

        @Override
        public String getLibelle() {
            return libelle;
        }

        @Override
        public LigneKey getLigneKey() {
            return ligneKey;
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

        @Override
        public AvanceInfo getAvanceInfo() {
            return avanceInfo;
        }

        /**
         * The amount in that currency stored on the ligne's fiche (its <alias>_montantspivots
         * field of the cours aliases), signed like the compute amount; null when none is stored.
         */
        @Override
        public Long getPivotMoneyLong(ExtendedCurrency pivotCurrency) {
            return pivotMap.get(pivotCurrency);
        }

        @Override
        public String getBeneficiaireString() {
            return beneficiaireString;
        }

    }

}
