/*
 * Holds the alias helpers shared by the core code. For the corpus aliases "mouvement", "depense",
 * "apport" and "avance" it resolves fields named "<corpus>_<role>" through an AliasHolder.
 * CORE_ALIASCHECKER declares which corpus, thesaurus and field aliases the core expects and picks
 * the validation test for each field. getLists walks a mouvement's links to the depense, apport
 * and avance corpora and sorts the linked fiches by link weight. The to*List and wrap helpers turn
 * collections or arrays into fixed-size random-access lists, falling back to shared empty lists.
 */
package fr.belradex.bdfext.scarabe.tools.core;

import fr.belradex.bdfext.scarabe.api.core.AvanceInfo;
import fr.belradex.bdfext.scarabe.api.core.Avenir;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.api.core.Mouvement;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import net.fichotheque.Fichotheque;
import net.fichotheque.alias.AliasChecker;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.Item;
import net.fichotheque.corpus.fiche.Personne;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.croisement.Liaison;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.tools.alias.AliasUtils;
import net.fichotheque.utils.SphereUtils;
import net.ixsavex.util.logging.MessageHandler;
import net.ixsavex.util.models.PersonCore;

public class CoreUtils {

    /**
     * A single stateless checker instance; the codes it returns come from the switch tables in
     * CoreAliasChecker.
     */
    public final static AliasChecker CORE_ALIASCHECKER = new CoreAliasChecker();
    /**
     * Shared empty lists that the to*List helpers return when their input is null or empty;
     * Collections.emptyList is immutable, so callers cannot add to them.
     */
    public final static List<Mouvement> EMPTY_MOUVEMENTLIST = Collections.emptyList();
    public final static List<Ligne> EMPTY_LIGNELIST = Collections.emptyList();
    public final static List<Avenir> EMPTY_AVENIRLIST = Collections.emptyList();
    public final static List<AvanceInfo.DepenseInfo> EMPTY_DEPENSEINFOLIST = Collections.emptyList();

    private CoreUtils() {
    }

    /**
     * Returns the beneficiary field for one of the four corpus aliases, or null for any other
     * alias, "banque" included. A null corpusAlias throws NullPointerException because equals is
     * called on it.
     */
    public static CorpusField getBeneficiaire(AliasHolder aliasHolder, String corpusAlias) {
        if (corpusAlias.equals("mouvement")) {
            return aliasHolder.getCorpusField("mouvement_beneficiaire");
        } else if (corpusAlias.equals("depense")) {
            return aliasHolder.getCorpusField("depense_beneficiaire");
        } else if (corpusAlias.equals("apport")) {
            return aliasHolder.getCorpusField("apport_beneficiaire");
        } else if (corpusAlias.equals("avance")) {
            return aliasHolder.getCorpusField("avance_beneficiaire");
        } else {
            return null;
        }
    }

    /**
     * Same mapping pattern for the date field; each of the four corpus aliases has one.
     */
    public static CorpusField getDate(AliasHolder aliasHolder, String corpusAlias) {
        if (corpusAlias.equals("mouvement")) {
            return aliasHolder.getCorpusField("mouvement_date");
        } else if (corpusAlias.equals("depense")) {
            return aliasHolder.getCorpusField("depense_date");
        } else if (corpusAlias.equals("apport")) {
            return aliasHolder.getCorpusField("apport_date");
        } else if (corpusAlias.equals("avance")) {
            return aliasHolder.getCorpusField("avance_date");
        } else {
            return null;
        }
    }

    /**
     * "mouvement" yields null here because its amounts are split into mouvement_montantdebit and
     * mouvement_montantcredit, which CoreAliasChecker lists separately.
     */
    public static CorpusField getMontant(AliasHolder aliasHolder, String corpusAlias) {
        if (corpusAlias.equals("depense")) {
            return aliasHolder.getCorpusField("depense_montant");
        } else if (corpusAlias.equals("apport")) {
            return aliasHolder.getCorpusField("apport_montant");
        } else if (corpusAlias.equals("avance")) {
            return aliasHolder.getCorpusField("avance_montant");
        } else {
            return null;
        }
    }

    /**
     * Label field for each of the four corpus aliases, null otherwise.
     */
    public static CorpusField getLibelle(AliasHolder aliasHolder, String corpusAlias) {
        if (corpusAlias.equals("mouvement")) {
            return aliasHolder.getCorpusField("mouvement_libelle");
        } else if (corpusAlias.equals("depense")) {
            return aliasHolder.getCorpusField("depense_libelle");
        } else if (corpusAlias.equals("apport")) {
            return aliasHolder.getCorpusField("apport_libelle");
        } else if (corpusAlias.equals("avance")) {
            return aliasHolder.getCorpusField("avance_libelle");
        } else {
            return null;
        }
    }

    /**
     * A period field exists only for depense, apport and avance, matching the *_periode entries in
     * checkFieldAlias; "mouvement" yields null.
     */
    public static CorpusField getPeriode(AliasHolder aliasHolder, String corpusAlias) {
        if (corpusAlias.equals("depense")) {
            return aliasHolder.getCorpusField("depense_periode");
        } else if (corpusAlias.equals("apport")) {
            return aliasHolder.getCorpusField("apport_periode");
        } else if (corpusAlias.equals("avance")) {
            return aliasHolder.getCorpusField("avance_periode");
        } else {
            return null;
        }
    }

    /**
     * Only "depense" maps to a field here (depense_dateprevue); every other alias yields null.
     */
    public static CorpusField getDateprevue(AliasHolder aliasHolder, String corpusAlias) {
        if (corpusAlias.equals("depense")) {
            return aliasHolder.getCorpusField("depense_dateprevue");
        } else {
            return null;
        }
    }

    /**
     * Finds the alias of a Corpus by comparing it with each aliased corpus in turn, and the first
     * match wins. null means the corpus is none of the four, and "banque" is never returned.
     * corpus must be non-null because equals is called on it.
     */
    public static String getCorpusAlias(AliasHolder aliasHolder, Corpus corpus) {
        if (corpus.equals(aliasHolder.getCorpus("mouvement"))) {
            return "mouvement";
        } else if (corpus.equals(aliasHolder.getCorpus("depense"))) {
            return "depense";
        } else if (corpus.equals(aliasHolder.getCorpus("apport"))) {
            return "apport";
        } else if (corpus.equals(aliasHolder.getCorpus("avance"))) {
            return "avance";
        } else {
            return null;
        }
    }

    /**
     * Reads the mouvement's standard links to each of the three corpora and casts each linked
     * subset item to FicheMeta. Depense and apport links are kept whatever their weight. Avance
     * links are split: weight 1 goes to the avance list, weight 2 to the solde avance list, and
     * any other weight is dropped. For example, avance links with weights 1, 2 and 3 put one fiche
     * in each of the first two lists and leave the third fiche out.
     */
    public static Lists getLists(FichePointeur mouvementPointeur, AliasHolder coreAliasHolder) {
        InternalLists lists = new InternalLists();
        {
            // The brace blocks only scope each corpus's temporaries. Each block assigns its own
            // fields of lists, so all four fields are set before the return.
            Collection<Liaison> depenseLiaisons = mouvementPointeur.getStandardLiaisons(coreAliasHolder.getCorpus("depense"));
            List<FicheMeta> depenseList = new ArrayList<FicheMeta>();
            for (Liaison liaison : depenseLiaisons) {
                depenseList.add((FicheMeta) liaison.getSubsetItem());
            }
            lists.depenseList = depenseList;
        }
        {
            Collection<Liaison> apportLiaisons = mouvementPointeur.getStandardLiaisons(coreAliasHolder.getCorpus("apport"));
            List<FicheMeta> apportList = new ArrayList<FicheMeta>();
            for (Liaison liaison : apportLiaisons) {
                apportList.add((FicheMeta) liaison.getSubsetItem());
            }
            lists.apportList = apportList;
        }
        {
            Collection<Liaison> avanceLiaisons = mouvementPointeur.getStandardLiaisons(coreAliasHolder.getCorpus("avance"));
            List<FicheMeta> avanceList = new ArrayList<FicheMeta>();
            List<FicheMeta> soldeAvanceList = new ArrayList<FicheMeta>();
            for (Liaison liaison : avanceLiaisons) {
                FicheMeta avance = (FicheMeta) liaison.getSubsetItem();
                int currentPoids = liaison.getLien().getPoids();
                if (currentPoids == 1) {
                    avanceList.add(avance);
                } else if (currentPoids == 2) {
                    soldeAvanceList.add(avance);
                }
            }
            lists.avanceList = avanceList;
            lists.soldeAvanceList = soldeAvanceList;
        }
        return lists;
    }

    /**
     * A null or empty collection returns the shared empty list. Otherwise the elements go into a
     * new array sized to the collection, in its iteration order, and that array is wrapped, so
     * later changes to the collection do not reach the result.
     */
    public static List<Mouvement> toMouvementList(Collection<Mouvement> mouvements) {
        if ((mouvements == null) || (mouvements.isEmpty())) {
            return EMPTY_MOUVEMENTLIST;
        }
        return CoreUtils.wrap(mouvements.toArray(new Mouvement[mouvements.size()]));
    }

    /**
     * Same pattern as toMouvementList, producing an array-backed Ligne list or EMPTY_LIGNELIST.
     */
    public static List<Ligne> toLigneList(Collection<Ligne> lignes) {
        if ((lignes == null) || (lignes.isEmpty())) {
            return EMPTY_LIGNELIST;
        }
        return CoreUtils.wrap(lignes.toArray(new Ligne[lignes.size()]));
    }

    /**
     * Same pattern for Avenir, falling back to EMPTY_AVENIRLIST.
     */
    public static List<Avenir> toAvenirList(Collection<Avenir> avenirs) {
        if ((avenirs == null) || (avenirs.isEmpty())) {
            return EMPTY_AVENIRLIST;
        }
        return CoreUtils.wrap(avenirs.toArray(new Avenir[avenirs.size()]));
    }

    /**
     * Returns false when the line has no AvanceInfo, and otherwise returns that info's soldée
     * flag.
     */
    public static boolean isAvanceSoldee(Ligne ligne) {
        AvanceInfo avanceInfo = ligne.getAvanceInfo();
        if (avanceInfo == null) {
            return false;
        }
        return avanceInfo.isAvanceSoldee();
    }

    /**
     * Also returns false when AvanceInfo is missing, so this is not simply the negation of
     * isAvanceSoldee: a line without AvanceInfo is neither soldée nor non soldée.
     */
    public static boolean isAvanceNonSoldee(Ligne ligne) {
        AvanceInfo avanceInfo = ligne.getAvanceInfo();
        if (avanceInfo == null) {
            return false;
        }
        return !avanceInfo.isAvanceSoldee();
    }

    /**
     * An Item gives its raw value. A Personne is resolved against the fichotheque into a
     * PersonCore and formatted in its standard style. Any other FicheItem falls back to toString.
     * A null ficheItem fails both instanceof tests and throws NullPointerException on toString.
     */
    public static String toBeneficiaireString(FicheItem ficheItem, Fichotheque fichotheque) {
        if (ficheItem instanceof Item) {
            return ((Item) ficheItem).getValue();
        } else if (ficheItem instanceof Personne) {
            PersonCore personCore = SphereUtils.toPersonCore(fichotheque, (Personne) ficheItem);
            return personCore.toStandardStyle();
        } else {
            return ficheItem.toString();
        }
    }


    /**
     * Core alias rules: each check method answers with a short code per alias name, and 0 for any
     * name it does not list.
     */
    private static class CoreAliasChecker implements AliasChecker {

        public CoreAliasChecker() {
        }

        @Override
        public short checkCorpusAlias(String alias) {
            // "banque" is accepted as a corpus alias here even though getCorpusAlias never returns
            // it.
            switch (alias) {
                case "mouvement":
                case "depense":
                case "apport":
                case "banque":
                case "avance":
                    return 2;
                default:
                    return 0;
            }
        }

        @Override
        public short checkThesaurusAlias(String alias) {
            // "banque" is also a thesaurus alias; BanquesBuilder reads the bank list from that
            // thesaurus.
            switch (alias) {
                case "banque":
                case "modepaiement":
                case "rapprochement":
                    return 2;
                default:
                    return 0;
            }
        }

        @Override
        public short checkFieldAlias(String corpusAlias, String fieldAlias) {
            // Each corpus accepts only field aliases carrying its own prefix, so "depense_date"
            // checked under "mouvement" returns 0. mouvement_numerocheque and apport_beneficiaire
            // return 1 instead of 2. The "banque" corpus has the single field
            // banque_montantreport.
            if (corpusAlias.equals("mouvement")) {
                switch (fieldAlias) {
                    case "mouvement_date":
                    case "mouvement_montantdebit":
                    case "mouvement_montantcredit":
                    case "mouvement_numeropiece":
                    case "mouvement_beneficiaire":
                    case "mouvement_libelle":
                        return 2;
                    case "mouvement_numerocheque":
                        return 1;
                    default:
                        return 0;
                }
            } else if (corpusAlias.equals("depense")) {
                switch (fieldAlias) {
                    case "depense_date":
                    case "depense_montant":
                    case "depense_beneficiaire":
                    case "depense_libelle":
                    case "depense_periode":
                    case "depense_dateprevue":
                        return 2;
                    default:
                        return 0;
                }
            } else if (corpusAlias.equals("apport")) {
                switch (fieldAlias) {
                    case "apport_date":
                    case "apport_montant":
                    case "apport_libelle":
                    case "apport_periode":
                        return 2;
                    case "apport_beneficiaire":
                        return 1;
                    default:
                        return 0;
                }
            } else if (corpusAlias.equals("avance")) {
                switch (fieldAlias) {
                    case "avance_date":
                    case "avance_montant":
                    case "avance_beneficiaire":
                    case "avance_libelle":
                    case "avance_periode":
                        return 2;
                    default:
                        return 0;
                }
            } else if (corpusAlias.equals("banque")) {
                switch (fieldAlias) {
                    case "banque_montantreport":
                        return 2;
                    default:
                        return 0;
                }
            } else {
                return 0;
            }
        }

        @Override
        public boolean testFieldValidity(String alias, CorpusField corpusField, MessageHandler messageHandler) {
            switch (alias) {
                case "mouvement_date":
                case "depense_date":
                case "depense_dateprevue":
                case "apport_date":
                case "avance_date":
                    return AliasUtils.testDatationPropriete(alias, corpusField, messageHandler);
                case "mouvement_montantdebit":
                case "mouvement_montantcredit":
                case "depense_montant":
                case "apport_montant":
                case "avance_montant":
                case "banque_montantreport":
                    return AliasUtils.testMontantPropriete(alias, corpusField, messageHandler);
                case "mouvement_beneficiaire":
                case "depense_beneficiaire":
                case "apport_beneficiaire":
                case "avance_beneficiaire":
                    return AliasUtils.testPersonnePropriete(alias, corpusField, messageHandler);
                case "mouvement_numeropiece":
                case "mouvement_numerocheque":
                    return AliasUtils.testNombrePropriete(alias, corpusField, messageHandler);
                case "mouvement_libelle":
                case "depense_libelle":
                case "apport_libelle":
                case "avance_libelle":
                    return AliasUtils.testItemPropriete(alias, corpusField, messageHandler);
                case "depense_periode":
                case "apport_periode":
                case "avance_periode":
                    return AliasUtils.testDatationInformation(alias, corpusField, messageHandler);
                default:
                    return false;
            }
        }

    }


    /**
     * A mutable holder that getLists fills field by field; a freshly constructed instance returns
     * null from every getter.
     */
    private static class InternalLists implements Lists {

        private List<FicheMeta> depenseList;
        private List<FicheMeta> avanceList;
        private List<FicheMeta> soldeAvanceList;
        private List<FicheMeta> apportList;

        private InternalLists() {
        }

        @Override
        public List<FicheMeta> getDepenseList() {
            return depenseList;
        }

        @Override
        public List<FicheMeta> getApportList() {
            return apportList;
        }

        @Override
        public List<FicheMeta> getAvanceList() {
            return avanceList;
        }

        @Override
        public List<FicheMeta> getSoldeAvanceList() {
            return soldeAvanceList;
        }

    }


    /**
     * The wrap overloads keep a reference to the given array rather than copying it. Later writes
     * to the array show through the list, and the list's size stays fixed at the array length.
     */
    public static List<Ligne> wrap(Ligne[] array) {
        return new LigneList(array);
    }

    public static List<Mouvement> wrap(Mouvement[] array) {
        return new MouvementList(array);
    }


    /**
     * A fixed-size list view: AbstractList derives iteration, equals and hashCode from size and
     * get, while add, remove and set throw UnsupportedOperationException. RandomAccess lets
     * algorithms that check for it rely on constant-time get.
     */
    private static class MouvementList extends AbstractList<Mouvement> implements RandomAccess {

        private final Mouvement[] array;

        private MouvementList(Mouvement[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public Mouvement get(int index) {
            // An index outside 0 to size-1 throws ArrayIndexOutOfBoundsException, a subclass of
            // IndexOutOfBoundsException, straight from the array access.
            return array[index];
        }

    }


    /**
     * The same array-backed view as MouvementList, for Ligne elements returned by toLigneList.
     */
    private static class LigneList extends AbstractList<Ligne> implements RandomAccess {

        private final Ligne[] array;

        private LigneList(Ligne[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public Ligne get(int index) {
            return array[index];
        }

    }

    /**
     * Wraps an Avenir array; toAvenirList relies on it for non-empty input.
     */
    public static List<Avenir> wrap(Avenir[] array) {
        return new AvenirList(array);
    }

    /**
     * The same array-backed view as MouvementList, for Avenir elements.
     */
    private static class AvenirList extends AbstractList<Avenir> implements RandomAccess {

        private final Avenir[] array;

        private AvenirList(Avenir[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public Avenir get(int index) {
            return array[index];
        }

    }

    /**
     * Wraps DepenseInfo arrays the same way; EMPTY_DEPENSEINFOLIST serves the case with nothing to
     * wrap.
     */
    public static List<AvanceInfo.DepenseInfo> wrap(AvanceInfo.DepenseInfo[] array) {
        return new DepenseInfoList(array);
    }

    private static class DepenseInfoList extends AbstractList<AvanceInfo.DepenseInfo> implements RandomAccess {

        private final AvanceInfo.DepenseInfo[] array;

        private DepenseInfoList(AvanceInfo.DepenseInfo[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public AvanceInfo.DepenseInfo get(int index) {
            return array[index];
        }

    }


    /**
     * The result of getLists: the fiches linked to one mouvement, split by corpus and, for avance,
     * by link weight (1 for getAvanceList, 2 for getSoldeAvanceList).
     */
    public static interface Lists {

        public List<FicheMeta> getDepenseList();

        public List<FicheMeta> getApportList();

        public List<FicheMeta> getAvanceList();

        public List<FicheMeta> getSoldeAvanceList();

    }

}
