/*
 * Helpers for the analytique computations: they parse XML definition fragments, decide which
 * subset items an analysis takes into account, convert ligne and avenir amounts into a pivot
 * currency, and resolve ids or idalpha patterns into id sets for prerequests. Each parser wraps
 * its fragment in a root element and reports SAX failures to the given MessageHandler under
 * severe.scarabe, then falls back to a default or empty value. Eligibility objects built from
 * include and exclude id sets answer with the codes 1, 2 or 3, and useOwnLignes combines these
 * codes with the parent chain of an AnalytiqueSubset. The wrap methods and the Internal classes
 * are holders with final fields: the former expose an array as a fixed-size list that rejects add,
 * remove and set, the latter pair an item with its per-currency totals or forward calls to a
 * gathering.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.Recapitulatif;
import fr.belradex.bdfext.scarabe.api.analytique.AgregatDef;
import fr.belradex.bdfext.scarabe.api.analytique.AgregatGathering;
import fr.belradex.bdfext.scarabe.api.analytique.AgregatUnit;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDef;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetail;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueGathering;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueItem;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueItemEligibility;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueParameters;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueRecap;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueSubset;
import fr.belradex.bdfext.scarabe.api.analytique.AvenirDetail;
import fr.belradex.bdfext.scarabe.api.analytique.GroupbyDef;
import fr.belradex.bdfext.scarabe.api.analytique.LigneDetail;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyChronology;
import fr.belradex.bdfext.scarabe.api.analytique.Operation;
import fr.belradex.bdfext.scarabe.api.analytique.OperationDef;
import fr.belradex.bdfext.scarabe.api.analytique.Prerequest;
import fr.belradex.bdfext.scarabe.api.analytique.PrerequestDef;
import fr.belradex.bdfext.scarabe.api.analytique.SoldeOperand;
import fr.belradex.bdfext.scarabe.api.analytique.TableaucroiseDef;
import fr.belradex.bdfext.scarabe.api.core.AvanceInfo;
import fr.belradex.bdfext.scarabe.api.core.Avenir;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.api.cours.CoursManager;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;

import net.fichotheque.Subset;
import net.fichotheque.SubsetItem;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.include.IncludeKey;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.FichothequeUtils;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.localisation.LocalisationUtils;
import net.ixsavex.util.logging.MessageHandler;
import net.ixsavex.util.logging.SourceMessage;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.money.MoneyConversion;
import net.ixsavex.util.primitives.FuzzyDate;
import net.ixsavex.util.xml.DOMUtils;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public final class AnalytiqueUtils {

    /**
     * Fallback returned by parseAnalytiqueDef when the XML cannot be parsed; it is built once,
     * when the class loads, and carries the four special operations.
     */
    public final static AnalytiqueDef DEFAULT_ANALYTIQUEDEF = new DefaultAnalytiqueDef();
    /**
     * Shared instance that answers 3 for every item; IncludeAnalytiqueItemEligibility also hands
     * it out as its children derivation.
     */
    public final static AnalytiqueItemEligibility ALL_ANALYTIQUEITEMELIGIBILITY = new AllAnalytiqueItemEligibility();
    public final static List<PrerequestDef> EMPTY_PREREQUESTDEFLIST = Collections.emptyList();
    /**
     * Holder with no amounts, returned by EMPTY_AGREGATGATHERING for its totals.
     */
    public final static MoneyByCurrency EMPTY_MONEYBYCURRENCY = new EmptyMoneyByCurrency();
    public final static List<AnalytiqueSubset> EMPTY_ANALYTIQUESUBSETLIST = Collections.emptyList();
    public final static List<AnalytiqueItem> EMPTY_ANALYTIQUEITEMLIST2 = Collections.emptyList();
    public final static List<SoldeOperand> EMPTY_SOLDEOPERANDLIST = Collections.emptyList();
    public final static List<OperationDef> EMPTY_OPERATIONDEFLIST = Collections.emptyList();
    public final static List<TableaucroiseDef> EMPTY_TABLEAUCROISEDEFLIST = Collections.emptyList();
    public final static List<AnalytiqueGathering.SubCorpus> EMPTY_SUBCORPUSLIST = Collections.emptyList();
    public final static List<AnalytiqueGathering.Groupby> EMPTY_GROUPBYLIST = Collections.emptyList();
    public final static List<AnalytiqueItem> EMPTY_ANALYTIQUEITEMLIST = Collections.emptyList();
    public final static List<Recapitulatif.Annee> EMPTY_ANNEELIST = Collections.emptyList();
    /**
     * Shared gathering with no units and empty totals.
     */
    public final static AgregatGathering EMPTY_AGREGATGATHERING = new EmptyAgregatGathering();

    private AnalytiqueUtils() {
    }

    /**
     * The message goes under the severe.scarabe category after LocalisationUtils builds it from
     * the key and values; the handler must not be null, since it is dereferenced directly.
     */
    public static void addError(MessageHandler messageHandler, String messageKey, Object... messageValues) {
        messageHandler.addMessage("severe.scarabe", LocalisationUtils.toMessage(messageKey, messageValues));
    }

    /**
     * Same as addError but under the warning.scarabe category, so the two can be told apart when
     * the messages are read back.
     */
    public static void addWarning(MessageHandler messageHandler, String messageKey, Object... messageValues) {
        messageHandler.addMessage("warning.scarabe", LocalisationUtils.toMessage(messageKey, messageValues));
    }

    /**
     * A null or empty collection gives the shared empty constant. Otherwise the elements are
     * copied, in the collection's iteration order, into a new array of exactly the right size, so
     * later changes to the collection do not reach the returned list.
     */
    public static List<AnalytiqueItem> toAnalytiqueItemList(Collection<AnalytiqueItem> collection) {
        if ((collection == null) || (collection.isEmpty())) {
            return EMPTY_ANALYTIQUEITEMLIST;
        }
        return wrap(collection.toArray(new AnalytiqueItem[collection.size()]));
    }

    /**
     * The fragment is wrapped in a root element so that a source with several top-level elements
     * still forms one document. On a SAX failure the error is logged and null is returned, so
     * callers must check for null.
     */
    public static Document toDocument(String structureDef, MessageHandler messageHandler) {
        structureDef = "<root>\n" + structureDef + "\n</root>";
        try {
            Document document = DOMUtils.parseDocument(structureDef);
            return document;
        } catch (SAXException saxe) {
            addError(messageHandler, "_ error.exception.xml.sax", saxe.getMessage());
            return null;
        }
    }

    public static AnalytiqueDef parseAnalytiqueDef(Subset analytique, String defXmlSource, MessageHandler messageHandler) {
        defXmlSource = "<root>\n" + defXmlSource + "\n</root>";
        try {
            Document document = DOMUtils.parseDocument(defXmlSource);
            return AnalytiqueDefDOMReader.init(analytique, messageHandler).read(document.getDocumentElement());
        } catch (SAXException saxe) {
            addError(messageHandler, "_ error.exception.xml.sax", saxe.getMessage());
            return DEFAULT_ANALYTIQUEDEF;
        }
    }

    /**
     * On a parse failure the shared empty constant is returned; it is an immutable empty list, so
     * callers must not add to it.
     */
    public static List<PrerequestDef> parsePrerequestDefList(String defXmlSource, MessageHandler messageHandler) {
        defXmlSource = "<root>\n" + defXmlSource + "\n</root>";
        try {
            Document document = DOMUtils.parseDocument(defXmlSource);
            PrerequestDefManagerDOMReader prerequestDefManagerDOMReader = new PrerequestDefManagerDOMReader(messageHandler);
            return prerequestDefManagerDOMReader.readPrerequestDefList(document.getDocumentElement());
        } catch (SAXException saxe) {
            addError(messageHandler, "_ error.exception.xml.sax", saxe.getMessage());
            return EMPTY_PREREQUESTDEFLIST;
        }
    }

    /**
     * Unlike toAnalytiqueItemList, this gives no special treatment to null: size() is called
     * first. An empty collection yields the shared constant, and any other collection is copied
     * into an array so the result stays independent of it.
     */
    public static List<PrerequestDef> toPrerequestDefList(Collection<PrerequestDef> collection) {
        int size = collection.size();
        if (size == 0) {
            return EMPTY_PREREQUESTDEFLIST;
        }
        return wrap(collection.toArray(new PrerequestDef[size]));
    }

    /**
     * Pairs the ligne with the totals given; both are kept by reference, with no copy and no null
     * check.
     */
    public static LigneDetail toLigneDetail(Ligne ligne, MoneyByCurrency moneyByCurrency) {
        return new InternalLigneDetail(ligne, moneyByCurrency);
    }

    public static AvenirDetail toAvenirDetail(Avenir avenir, MoneyByCurrency moneyByCurrency) {
        return new InternalAvenirDetail(avenir, moneyByCurrency);
    }

    /**
     * Builds exclude-only eligibility directly, with none of the size checks in
     * buildAnalytiqueItemEligibility. The set is stored by reference, so later changes to it
     * change the answers.
     */
    public static AnalytiqueItemEligibility toAnalytiqueItemEligibility(Set<Integer> exclusionSet) {
        return new ExcludeAnalytiqueItemEligibility(exclusionSet);
    }

    /**
     * The implementation is chosen by which sets are non-empty. Example: exclude {5} and an empty
     * include set give ExcludeAnalytiqueItemEligibility, which answers 1 for item 5 and 3 for
     * every other item. Two empty sets give the shared accept-all instance and allocate nothing.
     */
    public static AnalytiqueItemEligibility buildAnalytiqueItemEligibility(AnalytiqueParameters analytiqueParameters) {
        Set<Integer> excludeSet = analytiqueParameters.getExcludeIdSet();
        Set<Integer> includeSet = analytiqueParameters.getIncludeIdSet();
        int excludeSize = excludeSet.size();
        int includeSize = includeSet.size();
        if ((excludeSize == 0) && (includeSize == 0)) {
            return ALL_ANALYTIQUEITEMELIGIBILITY;
        } else if (excludeSize == 0) {
            return new IncludeAnalytiqueItemEligibility(includeSet);
        } else if (includeSize == 0) {
            return new ExcludeAnalytiqueItemEligibility(excludeSet);
        } else {
            return new BothAnalytiqueItemEligibility(includeSet, excludeSet);
        }
    }

    /**
     * Returns -1 when the item's branch is rejected, 1 when the item itself
     * or one of its ancestors is accepted, 0 otherwise.
     */
    public static int useOwnLignes(AnalytiqueSubset analytiqueSubset, AnalytiqueItem analytiqueItem, AnalytiqueItemEligibility analytiqueItemEligibility) {
        // Trace with include set {10}: item 12, whose parent is 10, answers 2; the walk then finds
        // 10 answering 3, and the result is 1. If no ancestor answers 3, the walk runs until
        // getParent returns null and the result is 0. Code 1 returns -1 immediately, and code 3
        // (or any other value) skips the walk.
        short eligibility = analytiqueItemEligibility.accept(analytiqueItem);
        if (eligibility == 1) {
            return -1;
        }
        boolean result = false;
        if (eligibility == 2) {
            // The walk starts from the parent, because the item itself has already answered 2.
            // Each step looks the next parent up by its SubsetItem id, and ancestors that answer 1
            // or 2 do not stop it.
            AnalytiqueItem parent = analytiqueSubset.getParent(analytiqueItem.getSubsetItem().getId());
            boolean filterAll = false;
            while (parent != null) {
                if (analytiqueItemEligibility.accept(parent) == 3) {
                    filterAll = true;
                    break;
                }
                parent = analytiqueSubset.getParent(parent.getSubsetItem().getId());
            }
            if (filterAll) {
                result = true;
            }
        } else {
            result = true;
        }
        if (result) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Maps only the four special ligne names to localisation keys; any other name throws
     * SwitchException, so check isSpecialLigne first. A null name throws NullPointerException, as
     * a switch on a null String does.
     */
    public static String getLibelleKey(String specialName) {
        switch (specialName) {
            case "_apport_":
                return "_ label.scarabe.apports";
            case "_depense_":
                return "_ label.scarabe.depenses";
            case "_avance_":
                return "_ label.scarabe.avances_nonsoldees";
            case "_avenir_depense_":
                return "_ label.scarabe.depenses_avenir";
            default:
                throw new SwitchException("Unknown specialName : " + specialName);
        }
    }

    /**
     * Accepts the same four names that getLibelleKey knows, so a true result guarantees that
     * getLibelleKey will not throw.
     */
    public static boolean isSpecialLigne(String specialName) {
        switch (specialName) {
            case "_apport_":
            case "_depense_":
            case "_avance_":
            case "_avenir_depense_":
                return true;
            default:
                return false;
        }
    }

    /**
     * Extends the special ligne names with _lignes_ and _avenir_, which are valid as operands but
     * have no label key in getLibelleKey.
     */
    public static boolean isSpecialOperand(String specialName) {
        switch (specialName) {
            case "_lignes_":
            case "_avenir_":
            case "_apport_":
            case "_depense_":
            case "_avance_":
            case "_avenir_depense_":
                return true;
            default:
                return false;
        }
    }

    /**
     * A pivot amount already stored on the ligne for this currency wins. Otherwise the computed
     * amount is converted from the currency of the ligne's mouvement, using the rate that
     * CoursManager gives for the chosen date.
     */
    public static long convert(CoursManager coursManager, ExtendedCurrency currency, Ligne ligne) {
        Long value = ligne.getPivotMoneyLong(currency);
        if (value != null) {
            return value;
        }
        FuzzyDate date = ligne.getDate();
        // For an advance, the advance date replaces the ligne date, so the conversion uses the
        // rate in force when the advance was made.
        AvanceInfo avanceInfo = ligne.getAvanceInfo();
        if (avanceInfo != null) {
            date = avanceInfo.getAvanceDate();
        }
        long montant = ligne.getComputeMoneyLong();
        MoneyConversion conversion = coursManager.getMoneyConversion(date, currency, ligne.getMouvement().getCurrency());
        // With no conversion available, the ligne contributes 0 to the pivot total instead of
        // throwing.
        if (conversion == null) {
            return 0;
        }
        return conversion.convertToPivot(montant);
    }

    /**
     * Avenir amounts have no date here, so getMoneyConversion receives null as the date. As with
     * lignes, a missing conversion gives 0.
     */
    public static long convert(CoursManager coursManager, ExtendedCurrency currency, Avenir avenir) {
        long montant = avenir.getComputeMoneyLong();
        MoneyConversion conversion = coursManager.getMoneyConversion(null, currency, avenir.getMontant().getCurrency());
        if (conversion == null) {
            return 0;
        }
        return conversion.convertToPivot(montant);
    }

    public static AgregatUnit toAgregatUnit(SubsetItem subsetItem, MoneyByCurrency moneyByCurrency) {
        return new InternalAgregatUnit(subsetItem, moneyByCurrency);
    }

    /**
     * Each entry of the exclude and include lists is resolved by checkId into one id, a list of
     * ids from a pattern, or null for an unresolvable entry, which is skipped. Because HashSets
     * are used, an id named twice, or matched by two patterns, appears once.
     */
    public static Prerequest toPrerequest(Subset subset, PrerequestDef prerequestDef) {
        Set<Integer> excludeSet = new HashSet<Integer>();
        for (Object obj : prerequestDef.getExcludeList()) {
            obj = checkId(subset, obj);
            if (obj != null) {
                if (obj instanceof Integer) {
                    excludeSet.add((Integer) obj);
                } else {
                    // Only checkId's pattern branch returns a List, and that list holds Integer
                    // ids, which is why the raw addAll fits the set.
                    excludeSet.addAll((List) obj);
                }
            }
        }
        Set<Integer> includeSet = new HashSet<Integer>();
        for (Object obj : prerequestDef.getIncludeList()) {
            obj = checkId(subset, obj);
            if (obj != null) {
                if (obj instanceof Integer) {
                    includeSet.add((Integer) obj);
                } else {
                    includeSet.addAll((List) obj);
                }
            }
        }
        return new InternalPrerequest(prerequestDef, excludeSet, includeSet);
    }

    /**
     * The sign and the mandatory flag are stored as given; nothing here restricts the sign's
     * value.
     */
    public static SoldeOperand toSoldeOperand(String name, int sign, boolean mandatory) {
        return new InternalSoldeOperand(name, sign, mandatory);
    }

    /**
     * The returned SubCorpus forwards every list, warning and agregat call to this gathering,
     * adding only the FicheMeta.
     */
    public static AnalytiqueGathering.SubCorpus toSubCorpus(FicheMeta ficheMeta, AnalytiqueGathering analytiqueGathering) {
        return new InternalSubCorpus(ficheMeta, analytiqueGathering);
    }

    /**
     * The subgroups are copied into an array, so the child list keeps the collection's iteration
     * order at call time and ignores later changes to it.
     */
    public static AnalytiqueGathering.Groupby toGroupby(Motcle motcle, AnalytiqueGathering analytiqueGathering, Collection<AnalytiqueGathering.Groupby> subgroupbyCollection) {
        List<AnalytiqueGathering.Groupby> childList = wrap(subgroupbyCollection.toArray(new AnalytiqueGathering.Groupby[subgroupbyCollection.size()]));
        return new InternalGroupby(motcle, analytiqueGathering, childList);
    }

    /**
     * An Integer is kept only when the subset has an item with that id. A String is looked up as
     * an idalpha, and only when the subset is a Thesaurus. Any other type, or a lookup that fails,
     * gives null.
     */
    private static Object checkId(Subset subset, Object idObj) {
        if (idObj instanceof Integer) {
            Integer id = (Integer) idObj;
            if (subset.getSubsetItemById(id) != null) {
                return id;
            } else {
                return null;
            }
        } else if (idObj instanceof String) {
            if (!(subset instanceof Thesaurus)) {
                return null;
            }
            String idalpha = (String) idObj;
            Thesaurus thesaurus = (Thesaurus) subset;
            // A trailing * makes the rest a prefix. For example, "ab*" collects the ids of every
            // motcle whose idalpha starts with "ab", and a lone * leaves an empty prefix, which
            // String.startsWith accepts for any string. When nothing matches, null is returned
            // rather than an empty list.
            if (idalpha.endsWith("*")) {
                Set<Motcle> motcleSet = filterThesaurus(thesaurus, idalpha.substring(0, idalpha.length() - 1));
                if (motcleSet.isEmpty()) {
                    return null;
                } else {
                    List<Integer> idList = new ArrayList<Integer>();
                    for (Motcle motcle : motcleSet) {
                        idList.add(motcle.getId());
                    }
                    return idList;
                }
            } else {
                Motcle motcle = thesaurus.getMotcleByIdalpha(idalpha);
                if (motcle != null) {
                    return motcle.getId();
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Linear scan over the whole motcle list. The HashSet result keeps no order, which does not
     * matter here because the ids end up in a set.
     */
    private static Set<Motcle> filterThesaurus(Thesaurus thesaurus, String idalphaStart) {
        Set<Motcle> motcleSet = new HashSet<Motcle>();
        for (Motcle motcle : thesaurus.getMotcleList()) {
            if (motcle.getIdalpha().startsWith(idalphaStart)) {
                motcleSet.add(motcle);
            }
        }
        return motcleSet;
    }


    /**
     * Pairs a ligne with its per-currency totals; both final and returned as stored.
     */
    private static class InternalLigneDetail implements LigneDetail {

        private final Ligne ligne;
        private final MoneyByCurrency moneyByCurrency;

        private InternalLigneDetail(Ligne ligne, MoneyByCurrency moneyByCurrency) {
            this.ligne = ligne;
            this.moneyByCurrency = moneyByCurrency;
        }

        @Override
        public Ligne getLigne() {
            return ligne;
        }

        @Override
        public MoneyByCurrency getMoneyByCurrency() {
            return moneyByCurrency;
        }

    }


    /**
     * The getters return the HashSets built by toPrerequest themselves, not copies.
     */
    private static class InternalPrerequest implements Prerequest {

        private final PrerequestDef prerequestDef;
        private final Set<Integer> excludeIdSet;
        private final Set<Integer> includeIdSet;

        private InternalPrerequest(PrerequestDef prerequestDef, Set<Integer> excludeIdSet, Set<Integer> includeIdSet) {
            this.prerequestDef = prerequestDef;
            this.excludeIdSet = excludeIdSet;
            this.includeIdSet = includeIdSet;
        }

        @Override
        public PrerequestDef getPrerequestDef() {
            return prerequestDef;
        }

        @Override
        public Set<Integer> getExcludeIdSet() {
            return excludeIdSet;
        }

        @Override
        public Set<Integer> getIncludeIdSet() {
            return includeIdSet;
        }

    }


    /**
     * Pairs an avenir with its per-currency totals, mirroring InternalLigneDetail.
     */
    private static class InternalAvenirDetail implements AvenirDetail {

        private final Avenir avenir;
        private final MoneyByCurrency moneyByCurrency;

        private InternalAvenirDetail(Avenir avenir, MoneyByCurrency moneyByCurrency) {
            this.avenir = avenir;
            this.moneyByCurrency = moneyByCurrency;
        }

        @Override
        public Avenir getAvenir() {
            return avenir;
        }

        @Override
        public MoneyByCurrency getMoneyByCurrency() {
            return moneyByCurrency;
        }

    }


    /**
     * Definition used when none could be parsed: no sub include keys, no tableaux croisés, no
     * groupby, and one operation per special ligne name.
     */
    private static class DefaultAnalytiqueDef implements AnalytiqueDef {

        private final List<OperationDef> defaultOperationDefList;

        private DefaultAnalytiqueDef() {
            // The operations are listed in the order apport, depense, avance, avenir_depense, and
            // that order is what index-based access to the operation list sees.
            defaultOperationDefList = AnalytiqueUtils.wrap(new OperationDef[]{
                toOperationDef("_apport_"),
                toOperationDef("_depense_"),
                toOperationDef("_avance_"),
                toOperationDef("_avenir_depense_")
            });
        }

        @Override
        public List<IncludeKey> getSubIncludeKeyList() {
            return FichothequeUtils.EMPTY_INCLUDEKEYLIST;
        }

        @Override
        public List<OperationDef> getOperationDefList() {
            return defaultOperationDefList;
        }

        private OperationDef toOperationDef(String specialName) {
            CustomLigneDefBuilder builder = new CustomLigneDefBuilder(specialName);
            return builder.toCustomLigneDef();
        }

        @Override
        public List<TableaucroiseDef> getTableaucroiseDefList() {
            return AnalytiqueUtils.EMPTY_TABLEAUCROISEDEFLIST;
        }

        /**
         * No groupby is defined here, so callers of getGroupbyDef must handle null.
         */
        @Override
        public GroupbyDef getGroupbyDef() {
            return null;
        }

    }


    /**
     * Never filters anything, and its children inherit the same behaviour.
     */
    private static class AllAnalytiqueItemEligibility implements AnalytiqueItemEligibility {

        @Override
        public short accept(AnalytiqueItem analytiqueItem) {
            return 3;
        }

        @Override
        public AnalytiqueItemEligibility getChildrenDerivation() {
            return this;
        }

    }


    /**
     * Code 1 rejects an excluded id; every other id gets 3, so useOwnLignes never needs to walk
     * the parents for this implementation.
     */
    private static class ExcludeAnalytiqueItemEligibility implements AnalytiqueItemEligibility {

        private final Set<Integer> excludeSet;

        private ExcludeAnalytiqueItemEligibility(Set<Integer> excludeSet) {
            this.excludeSet = excludeSet;
        }

        @Override
        public short accept(AnalytiqueItem analytiqueItem) {
            int id = analytiqueItem.getSubsetItem().getId();
            if (excludeSet.contains(id)) {
                return 1;
            } else {
                return 3;
            }
        }

        /**
         * Exclusions apply at every depth, so children keep the same filter.
         */
        @Override
        public AnalytiqueItemEligibility getChildrenDerivation() {
            return this;
        }

    }


    /**
     * Code 3 marks an included id. Every other id gets 2, meaning it counts only through an
     * included ancestor, as useOwnLignes checks.
     */
    private static class IncludeAnalytiqueItemEligibility implements AnalytiqueItemEligibility {

        private final Set<Integer> includeSet;

        private IncludeAnalytiqueItemEligibility(Set<Integer> includeSet) {
            this.includeSet = includeSet;
        }

        @Override
        public short accept(AnalytiqueItem analytiqueItem) {
            int id = analytiqueItem.getSubsetItem().getId();
            if (includeSet.contains(id)) {
                return 3;
            } else {
                return 2;
            }
        }

        /**
         * Once a level has been matched, children are derived as accept-all, so descendants of an
         * included item are not checked against the include set again.
         */
        @Override
        public AnalytiqueItemEligibility getChildrenDerivation() {
            return ALL_ANALYTIQUEITEMELIGIBILITY;
        }

    }

    /**
     * Combines both rules, with exclusion checked first: an id present in both sets answers 1.
     */
    private static class BothAnalytiqueItemEligibility implements AnalytiqueItemEligibility {

        private final Set<Integer> includeSet;
        private final Set<Integer> excludeSet;
        private final ExcludeAnalytiqueItemEligibility excludeAnalytiqueItemEligibility;

        private BothAnalytiqueItemEligibility(Set<Integer> includeSet, Set<Integer> excludeSet) {
            this.includeSet = includeSet;
            this.excludeSet = excludeSet;
            // Built once here so that getChildrenDerivation returns the same instance on every
            // call.
            this.excludeAnalytiqueItemEligibility = new ExcludeAnalytiqueItemEligibility(excludeSet);
        }

        @Override
        public short accept(AnalytiqueItem analytiqueItem) {
            int id = analytiqueItem.getSubsetItem().getId();
            if (excludeSet.contains(id)) {
                return 1;
            } else if (includeSet.contains(id)) {
                return 3;
            } else {
                return 2;
            }
        }

        /**
         * Children keep only the exclusion rule; the include rule is dropped, as in
         * IncludeAnalytiqueItemEligibility.
         */
        @Override
        public AnalytiqueItemEligibility getChildrenDerivation() {
            return excludeAnalytiqueItemEligibility;
        }

    }


    /**
     * Reports itself empty, holds money in no currency, and gives 0 for any index without checking
     * the index's range.
     */
    private static class EmptyMoneyByCurrency implements MoneyByCurrency {

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public boolean withMoney(int currencyIndex) {
            return false;
        }

        @Override
        public long getMoneyLong(int currencyIndex) {
            return 0;
        }

    }

    /**
     * Each wrap overload stores the given array without copying it, so later writes to the array
     * show through the list. The AbstractList base rejects add, remove and set with
     * UnsupportedOperationException.
     */
    public static List<AnalytiqueSubset> wrap(AnalytiqueSubset[] array) {
        return new AnalytiqueSubsetList(array);
    }


    /**
     * RandomAccess tells generic list algorithms that get(index) is a constant-time array access.
     */
    private static class AnalytiqueSubsetList extends AbstractList<AnalytiqueSubset> implements RandomAccess {

        private final AnalytiqueSubset[] array;

        private AnalytiqueSubsetList(AnalytiqueSubset[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public AnalytiqueSubset get(int index) {
            return array[index];
        }

    }

    /**
     * Used by toAnalytiqueItemList, which passes a fresh array, so that list is independent of its
     * source.
     */
    public static List<AnalytiqueItem> wrap(AnalytiqueItem[] array) {
        return new AnalytiqueItemList(array);
    }


    /**
     * An index outside the array throws ArrayIndexOutOfBoundsException from get, which satisfies
     * the IndexOutOfBoundsException contract of List.
     */
    private static class AnalytiqueItemList extends AbstractList<AnalytiqueItem> implements RandomAccess {

        private final AnalytiqueItem[] array;

        private AnalytiqueItemList(AnalytiqueItem[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public AnalytiqueItem get(int index) {
            return array[index];
        }

    }

    /**
     * A null array is accepted here and fails only later, when size or get is called.
     */
    public static List<AnalytiqueDetail> wrap(AnalytiqueDetail[] array) {
        return new AnalytiqueDetailList(array);
    }


    /**
     * Null elements are kept as they are; nothing filters them.
     */
    private static class AnalytiqueDetailList extends AbstractList<AnalytiqueDetail> implements RandomAccess {

        private final AnalytiqueDetail[] array;

        private AnalytiqueDetailList(AnalytiqueDetail[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public AnalytiqueDetail get(int index) {
            return array[index];
        }

    }

    /**
     * equals and hashCode come from AbstractList and compare elements in order, so two wrappers
     * over equal arrays are equal lists.
     */
    public static List<LigneDetail> wrap(LigneDetail[] array) {
        return new LigneDetailList(array);
    }


    private static class LigneDetailList extends AbstractList<LigneDetail> implements RandomAccess {

        private final LigneDetail[] array;

        private LigneDetailList(LigneDetail[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public LigneDetail get(int index) {
            return array[index];
        }

    }

    /**
     * Same array-backed view as the other overloads, for agregat units.
     */
    public static List<AgregatUnit> wrap(AgregatUnit[] array) {
        return new AgregatUnitList(array);
    }


    private static class AgregatUnitList extends AbstractList<AgregatUnit> implements RandomAccess {

        private final AgregatUnit[] array;

        private AgregatUnitList(AgregatUnit[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public AgregatUnit get(int index) {
            return array[index];
        }

    }

    /**
     * Iteration goes through AbstractList's iterator, which calls get and size, so it follows the
     * array's current content.
     */
    public static List<AvenirDetail> wrap(AvenirDetail[] array) {
        return new AvenirDetailList(array);
    }


    private static class AvenirDetailList extends AbstractList<AvenirDetail> implements RandomAccess {

        private final AvenirDetail[] array;

        private AvenirDetailList(AvenirDetail[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public AvenirDetail get(int index) {
            return array[index];
        }

    }

    /**
     * Wraps recap entries; the length is fixed at the array's length.
     */
    public static List<AnalytiqueRecap> wrap(AnalytiqueRecap[] array) {
        return new AnalytiqueRecapList(array);
    }


    private static class AnalytiqueRecapList extends AbstractList<AnalytiqueRecap> implements RandomAccess {

        private final AnalytiqueRecap[] array;

        private AnalytiqueRecapList(AnalytiqueRecap[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public AnalytiqueRecap get(int index) {
            return array[index];
        }

    }

    /**
     * Operations are exposed in array order, so an operation's index in this list matches its
     * index in the array.
     */
    public static List<Operation> wrap(Operation[] array) {
        return new OperationList(array);
    }


    private static class OperationList extends AbstractList<Operation> implements RandomAccess {

        private final Operation[] array;

        private OperationList(Operation[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public Operation get(int index) {
            return array[index];
        }

    }

    /**
     * Wraps parentage definitions of an AgregatDef without copying.
     */
    public static List<AgregatDef.ParentageDef> wrap(AgregatDef.ParentageDef[] array) {
        return new ParentageDefList(array);
    }


    private static class ParentageDefList extends AbstractList<AgregatDef.ParentageDef> implements RandomAccess {

        private final AgregatDef.ParentageDef[] array;

        private ParentageDefList(AgregatDef.ParentageDef[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public AgregatDef.ParentageDef get(int index) {
            return array[index];
        }

    }

    /**
     * Wraps junction definitions of an AgregatDef without copying.
     */
    public static List<AgregatDef.JunctionDef> wrap(AgregatDef.JunctionDef[] array) {
        return new JunctionDefList(array);
    }


    private static class JunctionDefList extends AbstractList<AgregatDef.JunctionDef> implements RandomAccess {

        private final AgregatDef.JunctionDef[] array;

        private JunctionDefList(AgregatDef.JunctionDef[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public AgregatDef.JunctionDef get(int index) {
            return array[index];
        }

    }

    /**
     * Solde operands keep the order of the array.
     */
    public static List<SoldeOperand> wrap(SoldeOperand[] array) {
        return new SoldeOperandList(array);
    }


    private static class SoldeOperandList extends AbstractList<SoldeOperand> implements RandomAccess {

        private final SoldeOperand[] array;

        private SoldeOperandList(SoldeOperand[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public SoldeOperand get(int index) {
            return array[index];
        }

    }


    /**
     * Plain value holder built by toSoldeOperand; all three fields are final.
     */
    private static class InternalSoldeOperand implements SoldeOperand {

        private final String name;
        private final int sign;
        private final boolean mandatory;

        private InternalSoldeOperand(String name, int sign, boolean mandatory) {
            this.name = name;
            this.sign = sign;
            this.mandatory = mandatory;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getSign() {
            return sign;
        }

        @Override
        public boolean isMandatory() {
            return mandatory;
        }

    }

    /**
     * Also used by toPrerequestDefList, whose array comes from the collection, and by
     * parsePrerequestDefList's reader output type.
     */
    public static List<PrerequestDef> wrap(PrerequestDef[] array) {
        return new PrerequestDefList(array);
    }


    private static class PrerequestDefList extends AbstractList<PrerequestDef> implements RandomAccess {

        private final PrerequestDef[] array;

        private PrerequestDefList(PrerequestDef[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public PrerequestDef get(int index) {
            return array[index];
        }

    }

    /**
     * Wraps built prerequests without copying.
     */
    public static List<Prerequest> wrap(Prerequest[] array) {
        return new PrerequestList(array);
    }


    private static class PrerequestList extends AbstractList<Prerequest> implements RandomAccess {

        private final Prerequest[] array;

        private PrerequestList(Prerequest[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public Prerequest get(int index) {
            return array[index];
        }

    }

    /**
     * DefaultAnalytiqueDef uses this overload for its four default operations.
     */
    public static List<OperationDef> wrap(OperationDef[] array) {
        return new OperationDefList(array);
    }


    private static class OperationDefList extends AbstractList<OperationDef> implements RandomAccess {

        private final OperationDef[] array;

        private OperationDefList(OperationDef[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public OperationDef get(int index) {
            return array[index];
        }

    }

    /**
     * Wraps tableau croisé definitions without copying.
     */
    public static List<TableaucroiseDef> wrap(TableaucroiseDef[] array) {
        return new TableaucroiseDefList(array);
    }


    private static class TableaucroiseDefList extends AbstractList<TableaucroiseDef> implements RandomAccess {

        private final TableaucroiseDef[] array;

        private TableaucroiseDefList(TableaucroiseDef[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public TableaucroiseDef get(int index) {
            return array[index];
        }

    }

    /**
     * toGroupby uses this overload for the child lists of each Groupby.
     */
    public static List<AnalytiqueGathering.Groupby> wrap(AnalytiqueGathering.Groupby[] array) {
        return new GroupbyList(array);
    }


    private static class GroupbyList extends AbstractList<AnalytiqueGathering.Groupby> implements RandomAccess {

        private final AnalytiqueGathering.Groupby[] array;

        private GroupbyList(AnalytiqueGathering.Groupby[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public AnalytiqueGathering.Groupby get(int index) {
            return array[index];
        }

    }

    /**
     * Wraps sub-corpus entries without copying.
     */
    public static List<AnalytiqueGathering.SubCorpus> wrap(AnalytiqueGathering.SubCorpus[] array) {
        return new SubCorpusList(array);
    }


    private static class SubCorpusList extends AbstractList<AnalytiqueGathering.SubCorpus> implements RandomAccess {

        private final AnalytiqueGathering.SubCorpus[] array;

        private SubCorpusList(AnalytiqueGathering.SubCorpus[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public AnalytiqueGathering.SubCorpus get(int index) {
            return array[index];
        }

    }

    /**
     * Wraps year entries of a Recapitulatif.
     */
    public static List<Recapitulatif.Annee> wrap(Recapitulatif.Annee[] array) {
        return new AnneeList(array);
    }


    private static class AnneeList extends AbstractList<Recapitulatif.Annee> implements RandomAccess {

        private final Recapitulatif.Annee[] array;

        private AnneeList(Recapitulatif.Annee[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public Recapitulatif.Annee get(int index) {
            return array[index];
        }

    }

    /**
     * Wraps month entries of a Recapitulatif.
     */
    public static List<Recapitulatif.Mois> wrap(Recapitulatif.Mois[] array) {
        return new MoisList(array);
    }


    private static class MoisList extends AbstractList<Recapitulatif.Mois> implements RandomAccess {

        private final Recapitulatif.Mois[] array;

        private MoisList(Recapitulatif.Mois[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public Recapitulatif.Mois get(int index) {
            return array[index];
        }

    }

    /**
     * Wraps day entries of a Recapitulatif.
     */
    public static List<Recapitulatif.Jour> wrap(Recapitulatif.Jour[] array) {
        return new JourList(array);
    }


    private static class JourList extends AbstractList<Recapitulatif.Jour> implements RandomAccess {

        private final Recapitulatif.Jour[] array;

        private JourList(Recapitulatif.Jour[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public Recapitulatif.Jour get(int index) {
            return array[index];
        }

    }

    /**
     * Wraps year entries of a MoneyChronology.
     */
    public static List<MoneyChronology.Year> wrap(MoneyChronology.Year[] array) {
        return new YearList(array);
    }


    private static class YearList extends AbstractList<MoneyChronology.Year> implements RandomAccess {

        private final MoneyChronology.Year[] array;

        private YearList(MoneyChronology.Year[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public MoneyChronology.Year get(int index) {
            return array[index];
        }

    }

    /**
     * Wraps month entries of a MoneyChronology.
     */
    public static List<MoneyChronology.Month> wrap(MoneyChronology.Month[] array) {
        return new MonthList(array);
    }


    private static class MonthList extends AbstractList<MoneyChronology.Month> implements RandomAccess {

        private final MoneyChronology.Month[] array;

        private MonthList(MoneyChronology.Month[] array) {
            this.array = array;
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public MoneyChronology.Month get(int index) {
            return array[index];
        }

    }


    /**
     * Adds a FicheMeta to a gathering; every other method forwards to the wrapped gathering on
     * each call, so no results are cached here.
     */
    private static class InternalSubCorpus implements AnalytiqueGathering.SubCorpus {

        private final FicheMeta ficheMeta;
        private final AnalytiqueGathering analytiqueGathering;

        private InternalSubCorpus(FicheMeta ficheMeta, AnalytiqueGathering analytiqueGathering) {
            this.ficheMeta = ficheMeta;
            this.analytiqueGathering = analytiqueGathering;
        }

        @Override
        public FicheMeta getFicheMeta() {
            return ficheMeta;
        }

        @Override
        public List<Ligne> getDepenseList() {
            return analytiqueGathering.getDepenseList();
        }

        @Override
        public List<Ligne> getApportList() {
            return analytiqueGathering.getApportList();
        }

        @Override
        public List<Ligne> getAvanceList() {
            return analytiqueGathering.getAvanceList();
        }

        @Override
        public List<Ligne> getSoldeAvanceList() {
            return analytiqueGathering.getSoldeAvanceList();
        }

        @Override
        public List<Avenir> getDepenseAvenirList() {
            return analytiqueGathering.getDepenseAvenirList();
        }

        @Override
        public boolean hasWarning() {
            return analytiqueGathering.hasWarning();
        }

        @Override
        public List<SourceMessage> getWarningList() {
            return analytiqueGathering.getWarningList();
        }

        /**
         * The operation index is passed through unchanged, so its valid range is whatever the
         * wrapped gathering accepts.
         */
        @Override
        public AgregatGathering getAgregatGathering(int operationIndex) {
            return analytiqueGathering.getAgregatGathering(operationIndex);
        }

    }


    /**
     * Groupby node made of a motcle, the gathering for that motcle and the already-built child
     * nodes; it forwards calls the same way InternalSubCorpus does.
     */
    private static class InternalGroupby implements AnalytiqueGathering.Groupby {

        private final Motcle motcle;
        private final AnalytiqueGathering analytiqueGathering;
        private final List<AnalytiqueGathering.Groupby> childList;

        private InternalGroupby(Motcle motcle, AnalytiqueGathering analytiqueGathering, List<AnalytiqueGathering.Groupby> childList) {
            this.motcle = motcle;
            this.analytiqueGathering = analytiqueGathering;
            this.childList = childList;
        }

        @Override
        public Motcle getMotcle() {
            return motcle;
        }

        /**
         * Returns the list built in toGroupby, which rejects modification.
         */
        @Override
        public List<AnalytiqueGathering.Groupby> getChildList() {
            return childList;
        }

        @Override
        public List<Ligne> getDepenseList() {
            return analytiqueGathering.getDepenseList();
        }

        @Override
        public List<Ligne> getApportList() {
            return analytiqueGathering.getApportList();
        }

        @Override
        public List<Ligne> getAvanceList() {
            return analytiqueGathering.getAvanceList();
        }

        @Override
        public List<Ligne> getSoldeAvanceList() {
            return analytiqueGathering.getSoldeAvanceList();
        }

        @Override
        public List<Avenir> getDepenseAvenirList() {
            return analytiqueGathering.getDepenseAvenirList();
        }

        @Override
        public boolean hasWarning() {
            return analytiqueGathering.hasWarning();
        }

        @Override
        public List<SourceMessage> getWarningList() {
            return analytiqueGathering.getWarningList();
        }

        @Override
        public AgregatGathering getAgregatGathering(int operationIndex) {
            return analytiqueGathering.getAgregatGathering(operationIndex);
        }

    }


    private static class EmptyAgregatGathering implements AgregatGathering {

        /**
         * One immutable empty list per instance, returned on every call.
         */
        private final List<AgregatUnit> emptyList = Collections.emptyList();

        @Override
        public MoneyByCurrency getMoneyByCurrency() {
            return EMPTY_MONEYBYCURRENCY;
        }

        @Override
        public List<AgregatUnit> getUnitList() {
            return emptyList;
        }

    }


    /**
     * Pairs a subset item with its totals, as built by toAgregatUnit; neither value is copied.
     */
    private static class InternalAgregatUnit implements AgregatUnit {

        private final SubsetItem subsetItem;
        private final MoneyByCurrency moneyByCurrency;

        private InternalAgregatUnit(SubsetItem subsetItem, MoneyByCurrency moneyByCurrency) {
            this.subsetItem = subsetItem;
            this.moneyByCurrency = moneyByCurrency;
        }

        @Override
        public SubsetItem getSubsetItem() {
            return subsetItem;
        }

        @Override
        public MoneyByCurrency getMoneyByCurrency() {
            return moneyByCurrency;
        }

    }

}
