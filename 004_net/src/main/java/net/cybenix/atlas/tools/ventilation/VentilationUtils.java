/*
 * Static helpers over a ventilation's tree of sectors and over the terms of an atlas. The
 * navigation methods walk the sector tree in prefix order, starting from the first-level list and
 * going into children recursively. They move up and sideways with getParent, getIndex and
 * getProfondeur, and return their findings in FirstUncle and FollowingSecteur holders. The
 * attribute methods find a term's natural ventilation and its authorized ventilation names by
 * checking the term's own attribute, then its famille context, then parent contexts, and finally
 * the grille. Small adapters wrap arrays and lists as SecteurList or LiaisonList, with shared
 * empty instances.
 */
package net.cybenix.atlas.tools.ventilation;

import java.text.ParseException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasAttributes;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.liens.Lien;
import net.cybenix.atlas.liens.LienDeduit;
import net.cybenix.atlas.liens.LienHierarchique;
import net.cybenix.atlas.liens.LienStructurel;
import net.cybenix.atlas.liens.LienSymetrique;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.ventilation.Liaison;
import net.cybenix.atlas.ventilation.LiaisonList;
import net.cybenix.atlas.ventilation.Secteur;
import net.cybenix.atlas.ventilation.SecteurList;
import net.cybenix.atlas.ventilation.Transversalite;
import net.cybenix.atlas.ventilation.Ventilation;
import net.cybenix.atlas.ventilation.VentilationName;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.localisation.Lang;

/**
 * Méthodes utilitaires concernant les ventilations
 */
public final class VentilationUtils {

    /**
     * Shared instance that toSecteurList returns for an empty collection; getSecteur throws for
     * every index.
     */
    public final static SecteurList EMPTY_SECTEUR_LIST = new EmptySecteurList();
    /**
     * Shared empty liaison list: getLiaisonCount is 0 and getLiaison throws for every index.
     */
    public final static LiaisonList EMPTY_LIAISON_LIST = new EmptyLiaisonList();

    private VentilationUtils() {
    }

    public static String getStaticVentilationLocalizedString(Lang lang, VentilationName name) {
        // The bundle is chosen by the lang's locale, and the name's URI string is the key;
        // getBundle or getString throws MissingResourceException when the bundle or the key is
        // absent.
        ResourceBundle resource = ResourceBundle.getBundle("net.cybenix.atlas.ventilation.l10n.defaultventilation", lang.toLocale());
        return resource.getString(name.toUriString());
    }

    /**
     * Renvoie le premier secteur actif dans l'ordre présent de parcours du
     * champs des secteurs (préfixe)
     */
    public static Secteur getFirstActiveSecteur(Ventilation ventilation) {
        // Depth-first prefix scan. Each first-level sector is tested before its subtree, so an
        // active sector wins over its active descendants, and an inactive sector's whole subtree
        // is searched before the next sibling. Returns null when no sector is active.
        SecteurList secteurList = ventilation.getFirstLevelSecteurList();
        int len = secteurList.getSecteurCount();
        for (int i = 0; i < len; i++) {
            Secteur nvsect = secteurList.getSecteur(i);
            if (nvsect.isActive()) {
                return nvsect;
            } else {
                Secteur nvsect2 = getFirstActiveDescendant(nvsect);
                if (nvsect2 != null) {
                    return nvsect2;
                }
            }
        }
        return null;
    }

    public static Secteur getFirstActiveDescendant(Secteur secteur) {
        // Same prefix search, restricted to the subtree below secteur; secteur itself is never
        // tested, and the recursion goes as deep as the subtree.
        SecteurList secteurList = secteur.getChildren();
        int len = secteurList.getSecteurCount();
        for (int i = 0; i < len; i++) {
            Secteur nvsect = secteurList.getSecteur(i);
            if (nvsect.isActive()) {
                return nvsect;
            } else {
                Secteur nvsect2 = getFirstActiveDescendant(nvsect);
                if (nvsect2 != null) {
                    return nvsect2;
                }
            }
        }
        return null;
    }

    public static SecteurList getBrothers(Secteur secteur) {
        // The result includes secteur itself; for a top-level sector, the ventilation's
        // first-level list stands in for the parent's children.
        Secteur parent = secteur.getParent();
        if (parent != null) {
            return parent.getChildren();
        } else {
            return secteur.getVentilation().getFirstLevelSecteurList();
        }
    }

    public static Secteur getFirstChild(Secteur secteur) {
        SecteurList list = secteur.getChildren();
        // Returns null rather than throwing when the sector has no children.
        if (list.getSecteurCount() > 0) {
            return list.getSecteur(0);
        }
        return null;
    }

    public static FirstUncle getFirstUncle(Secteur secteur) {
        // Finds the next sibling of the nearest ancestor that has one. For C under B under A, if B
        // has a following sibling B2 the result is (B2, B); if B is last, recursion moves up to B
        // and yields (A2, A) from the first-level list. Null when secteur is top-level or no
        // ancestor has a following sibling.
        Secteur parent = secteur.getParent();
        if (parent == null) {
            return null;
        }
        Secteur grandparent = parent.getParent();
        // index is the parent's position among its own siblings; comparing it with count - 1
        // checks that a next sibling exists before index + 1 is read.
        int index = parent.getIndex();
        if (grandparent == null) {
            SecteurList level0List = parent.getVentilation().getFirstLevelSecteurList();
            if (index < (level0List.getSecteurCount() - 1)) {
                return new FirstUncle(level0List.getSecteur(index + 1), parent);
            } else {
                return null;
            }
        }
        SecteurList brothers = grandparent.getChildren();
        if (index < (brothers.getSecteurCount() - 1)) {
            return new FirstUncle(brothers.getSecteur(index + 1), parent);
        } else {
            return getFirstUncle(parent);
        }
    }

    public static Secteur getParentAt(int profondeur, Secteur secteur) {
        // Walks up currentProfondeur - profondeur parents, counting one depth level per getParent.
        // For a sector at depth 3, asking for depth 1 steps up twice, and asking for depth 3
        // returns the sector itself. Negative or deeper targets throw.
        int currentProfondeur = secteur.getProfondeur();
        if ((profondeur < 0) || (profondeur > currentProfondeur)) {
            throw new IllegalArgumentException("bad profondeur value");
        }
        Secteur parent = secteur;
        while (currentProfondeur > profondeur) {
            parent = parent.getParent();
            currentProfondeur--;
        }
        return parent;
    }

    public static FollowingSecteur getFollowingActiveSecteur(Secteur currentSecteur, int minProfondeur) {
        // Next active sector after currentSecteur in prefix order. The sector's own subtree is
        // searched first, giving isDescendant true. Otherwise the sector and then each ancestor
        // whose depth is at least minProfondeur are searched for later siblings and their
        // subtrees, and the first hit wins. Null when nothing is found within that bound.
        Secteur descendantSecteur = getFirstActiveDescendant(currentSecteur);
        if (descendantSecteur != null) {
            return createDescendantFollowingSecteur(currentSecteur, descendantSecteur);
        }
        Secteur iteratingSecteur = currentSecteur;
        while ((iteratingSecteur != null) && (iteratingSecteur.getProfondeur() >= minProfondeur)) {
            FollowingSecteur fs = getBroherOrNephew(iteratingSecteur);
            if (fs != null) {
                // The helper filled currentSecteur with the sector being iterated, which may be an
                // ancestor; this line restores the starting sector, while currentSecteurAncestor
                // keeps the ancestor whose sibling was found.
                fs.currentSecteur = currentSecteur;
                return fs;
            }
            iteratingSecteur = iteratingSecteur.getParent();
        }
        return null;
    }

    public static SecteurList toSecteurList(Collection<Secteur> collection) {
        // The elements are copied into a new array, so later changes to the collection are not
        // seen; an empty collection gives the shared empty list.
        int size = collection.size();
        if (size == 0) {
            return EMPTY_SECTEUR_LIST;
        }
        return new ArraySecteurList(collection.toArray(new Secteur[size]));
    }

    public static LiaisonList wrapLiaisonList(List<Liaison> list) {
        // The list is stored by reference, so the result reads through to later changes of the
        // given list.
        return new ListLiaisonList(list);
    }

    public static LiaisonList toLiaisonList(Liaison[] array) {
        // The array is stored as given, not copied.
        return new ArrayLiaisonList(array);
    }


    private static FollowingSecteur getBroherOrNephew(Secteur secteur) {
        // Scans only the siblings after secteur, in order. For each one it takes the sibling
        // itself if active, otherwise the sibling's first active descendant. The sibling is
        // recorded as the following ancestor in both cases.
        SecteurList brothers = getBrothers(secteur);
        int len = brothers.getSecteurCount();
        for (int i = secteur.getIndex() + 1; i < len; i++) {
            Secteur brother = brothers.getSecteur(i);
            if (brother.isActive()) {
                return createBrotherFollowingSecteur(secteur, brother);
            }
            Secteur nephew = getFirstActiveDescendant(brother);
            if (nephew != null) {
                return createNephewFollowingSecteur(secteur, brother, nephew);
            }
        }
        return null;
    }

    private static FollowingSecteur createDescendantFollowingSecteur(Secteur currentSecteur, Secteur descendantSecteur) {
        // The following sector lies inside the current one's subtree, so both ancestor fields are
        // the current sector.
        FollowingSecteur fs = new FollowingSecteur(currentSecteur, descendantSecteur, currentSecteur, currentSecteur, true);
        return fs;
    }

    private static FollowingSecteur createBrotherFollowingSecteur(Secteur currentSecteur, Secteur brotherSecteur) {
        // The brother is its own ancestor in the pair, since it is a direct sibling.
        FollowingSecteur fs = new FollowingSecteur(currentSecteur, brotherSecteur, currentSecteur, brotherSecteur, false);
        return fs;
    }

    private static FollowingSecteur createNephewFollowingSecteur(Secteur currentSecteur, Secteur brotherSecteur, Secteur nephewSecteur) {
        // The nephew was reached through brotherSecteur, which is therefore recorded as the
        // following sector's ancestor.
        FollowingSecteur fs = new FollowingSecteur(currentSecteur, nephewSecteur, currentSecteur, brotherSecteur, false);
        return fs;
    }

    public static String toString(Transversalite transversalite) {
        // Builds a text dump: a "size = n" line, then one line per item with both liaison
        // ventilation codes and the type, joined by " / ". A null argument gives "NULL".
        if (transversalite == null) {
            return "NULL";
        }
        StringBuilder buf = new StringBuilder();
        List<Transversalite.TransversaliteItem> list = transversalite.getTransversaliteItemList();
        buf.append("size = ");
        buf.append(list.size());
        buf.append('\n');
        for (Transversalite.TransversaliteItem item : list) {
            buf.append(item.getLiaison1VentilationCode());
            buf.append(" / ");
            buf.append(item.getLiaison2VentilationCode());
            buf.append(" / ");
            buf.append(item.getTransversaliteType());
            buf.append('\n');
        }
        return buf.toString();
    }

    /**
     * postion peut être :
     * 1 : sujet
     * 2 : autre
     * 3 : terme large
     */
    public static short getLiaisonPosition(Lien lien, Term term) {
        // termType is read only by the structural-link branch.
        short termType = term.getTermType();

        // The instanceof tests run in this order, and the first matching branch decides the
        // result.
        if (lien instanceof LienSymetrique) {
            return 2;
        } else if (lien instanceof LienHierarchique) {
            LienHierarchique lh = (LienHierarchique) lien;
            // The term is the broad term (3) when it is the father descriptor of the hierarchical
            // link, otherwise the subject (1).
            if ((lh).getDescripteurPere().equals(term)) {
                return 3;
            } else {
                return 1;
            }
        } else if (lien instanceof LienStructurel) {
            // Structural link: term type 1 maps to subject, and any other term type maps to broad
            // term.
            if (termType == 1) {
                return 1;
            } else {
                return 3;
            }
        } else if (lien instanceof LienDeduit) {
            // A deduced link's position is passed through when it is 2 or 3; any other value gives
            // 1, as does a link of none of the listed types.
            switch (((LienDeduit) lien).getPosition()) {
                case 2:
                    return 2;
                case 3:
                    return 3;
                default:
                    return 1;
            }
        }
        return 1;
    }

    public static VentilationName getVentilationNaturelle(Term term) {
        // Sources in order: a null term gives the complete ventilation, and a context goes to the
        // context chain. Any other term uses its own attribute first; a descriptor then falls back
        // to its famille's chain, and other terms get the complete ventilation. An unparsable
        // value is ignored and the next source is tried.
        if (term == null) {
            return VentilationName.VENTILATION_COMPLETE;
        }
        if (term instanceof Contexte) {
            return getContexteVentilationNaturelle((Contexte) term);
        }
        Atlas atlas = term.getAtlas();
        Attribute attribute = (term.getAttributes()).getAttribute(AtlasAttributes.VENTILATIONNATURELLE_KEY);
        if (attribute != null) {
            try {
                // Only the attribute's first value is parsed; any further values are ignored.
                return VentilationName.parse(attribute.getFirstValue(), atlas);
            } catch (ParseException pe) {
            }
        }
        if (term instanceof Descripteur) {
            return getContexteVentilationNaturelle(((Descripteur) term).getFamille());
        }
        return VentilationName.VENTILATION_COMPLETE;
    }

    private static VentilationName getContexteVentilationNaturelle(Contexte contexte) {
        // Tries this context's attribute, then each parent context by recursion, and at the root
        // hands the grille to getVentilationNaturelle.
        Atlas atlas = contexte.getAtlas();
        Attribute attribute = contexte.getAttributes().getAttribute(AtlasAttributes.VENTILATIONNATURELLE_KEY);
        if (attribute != null) {
            try {
                return VentilationName.parse(attribute.getFirstValue(), atlas);
            } catch (ParseException pe) {
            }
        }
        Contexte parent = contexte.getParent();
        if (parent != null) {
            return getContexteVentilationNaturelle(parent);
        }
        return getVentilationNaturelle(contexte.getGrille());
    }


    /**
     * Provenance de l'attribut : grille ou descripteur , par héritage
     */
    public static Set<VentilationName> getAuthorizedVentilationNameSet(Term term) {
        // Results: a singleton of the complete ventilation for a null term, an immutable empty set
        // for "_none", and otherwise a set of parsed names. It returns null both for "_all" and
        // when a term that is neither context nor descriptor has no attribute, so callers must
        // handle null.
        if (term == null) {
            return Collections.singleton(VentilationName.VENTILATION_COMPLETE);
        }
        if (term instanceof Contexte) {
            return getContexteAuthorizedVentilationNameSet((Contexte) term);
        }
        Atlas atlas = term.getAtlas();
        Attribute attribute = (term.getAttributes()).getAttribute(AtlasAttributes.VENTILATIONS_KEY);
        if (attribute != null) {
            return getAuthorizedVentilationNameSet(attribute, atlas);
        }
        if (term instanceof Descripteur) {
            return getContexteAuthorizedVentilationNameSet(((Descripteur) term).getFamille());
        }
        return null;
    }

    private static Set<VentilationName> getContexteAuthorizedVentilationNameSet(Contexte contexte) {
        // Same chain as the natural-ventilation lookup: this context, then its parents, then the
        // grille.
        Attribute attribute = contexte.getAttributes().getAttribute(AtlasAttributes.VENTILATIONS_KEY);
        if (attribute != null) {
            return getAuthorizedVentilationNameSet(attribute, contexte.getAtlas());
        }
        Contexte parent = contexte.getParent();
        if (parent != null) {
            return getContexteAuthorizedVentilationNameSet(parent);
        }
        return getAuthorizedVentilationNameSet(contexte.getGrille());
    }

    private static Set<VentilationName> getAuthorizedVentilationNameSet(Attribute attribute, Atlas atlas) {
        // Values are read in order, and the first "_all" or "_none" ends the scan and discards
        // names already parsed, so ["a", "_none"] gives the empty set. Unparsable values are
        // skipped, so the set can be empty even without "_none". Each value is cast to String.
        int len = attribute.size();
        Set<VentilationName> set = new HashSet<VentilationName>();
        for (int i = 0; i < len; i++) {
            String value = (String) attribute.get(i);
            if (value.equals("_all")) {
                return null;
            }
            if (value.equals("_none")) {
                return Collections.emptySet();
            }
            try {
                VentilationName ventilationName = VentilationName.parse(value, atlas);
                set.add(ventilationName);
            } catch (ParseException pe) {
            }
        }
        return set;
    }

    /**
     * Result of getFirstUncle: firstUncle is the next sibling that was found, and ancestor is the
     * sector whose next sibling it is, either the starting sector's parent or a higher ancestor.
     */
    public static class FirstUncle {

        private final Secteur firstUncle;
        private final Secteur ancestor;

        FirstUncle(Secteur firstUncle, Secteur ancestor) {
            this.firstUncle = firstUncle;
            this.ancestor = ancestor;
        }

        public Secteur getFirstUncle() {
            return firstUncle;
        }

        public Secteur getAncestor() {
            return ancestor;
        }

    }

    /**
     * Result of getFollowingActiveSecteur; currentSecteur is the only non-final field, so that
     * method can restore the starting sector after a helper builds the object.
     */
    public static class FollowingSecteur {

        private Secteur currentSecteur;
        private final Secteur followingSecteur;
        /**
         * True only for the descendant case, where both ancestor fields equal the current sector.
         */
        private final boolean isDescendant;
        private final Secteur currentSecteurAncestor;
        private final Secteur followingSecteurAncestor;

        private FollowingSecteur(Secteur currentSecteur,
                Secteur followingSecteur,
                Secteur currentSecteurAncestor,
                Secteur followingSecteurAncestor,
                boolean isDescendant) {
            this.currentSecteur = currentSecteur;
            this.followingSecteur = followingSecteur;
            this.currentSecteurAncestor = currentSecteurAncestor;
            this.followingSecteurAncestor = followingSecteurAncestor;
            this.isDescendant = isDescendant;
        }

        public Secteur getCurrentSecteur() {
            return currentSecteur;
        }

        public Secteur getFollowingSecteur() {
            return followingSecteur;
        }

        public Secteur getCurrentSecteurAncestor() {
            return currentSecteurAncestor;
        }

        public Secteur getFollowingSecteurAncestor() {
            return followingSecteurAncestor;
        }

        public boolean isDescendant() {
            return isDescendant;
        }

    }


    /**
     * Read-only view over the array it was given; an out-of-range index throws
     * ArrayIndexOutOfBoundsException from the array access.
     */
    private static class ArraySecteurList implements SecteurList {

        private final Secteur[] array;

        private ArraySecteurList(Secteur[] array) {
            this.array = array;
        }

        public int getSecteurCount() {
            return array.length;
        }

        public Secteur getSecteur(int i) {
            return array[i];
        }

    }


    /**
     * Reads through to the wrapped list, so its count and elements follow later changes to it.
     */
    private static class ListLiaisonList implements LiaisonList {

        private final List<Liaison> list;

        private ListLiaisonList(List<Liaison> list) {
            this.list = list;
        }

        public int getLiaisonCount() {
            return list.size();
        }

        public Liaison getLiaison(int i) {
            return list.get(i);
        }

    }


    /**
     * Read-only view over the array it was given, with bounds enforced only by the array itself.
     */
    private static class ArrayLiaisonList implements LiaisonList {

        private final Liaison[] array;

        private ArrayLiaisonList(Liaison[] array) {
            this.array = array;
        }

        public int getLiaisonCount() {
            return array.length;
        }

        public Liaison getLiaison(int i) {
            return array[i];
        }
    }


    /**
     * Has no elements, so getSecteur throws IndexOutOfBoundsException for every index, including
     * 0.
     */
    private static class EmptySecteurList implements SecteurList {

        public int getSecteurCount() {
            return 0;
        }

        public Secteur getSecteur(int i) {
            throw new IndexOutOfBoundsException();
        }

    }


    /**
     * Has no elements, so getLiaison throws IndexOutOfBoundsException for every index.
     */
    private static class EmptyLiaisonList implements LiaisonList {

        public int getLiaisonCount() {
            return 0;
        }

        public Liaison getLiaison(int i) {
            throw new IndexOutOfBoundsException();
        }

    }


}
