/*
 * Static helpers for working with an atlas. They check whether a term still exists and give a
 * term's label for a language, with "?" when none is found. They also collect every language used
 * by the labels of the structure's contexts and of the descripteurs, walking context trees
 * recursively. Finally they apply attribute and label changes through an AtlasEditor and report
 * whether any step changed something. Shared constants give an accept-all atlas filter in two
 * variants, an accept-all language filter and an empty attribute definition list.
 */
package net.cybenix.atlas;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.DescripteurList;
import net.cybenix.atlas.descripteurs.Descripteurs;
import net.cybenix.atlas.descripteurs.DescripteursUtils;
import net.cybenix.atlas.metadata.AtlasAttributeDefList;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.GrilleList;
import net.cybenix.atlas.structure.Structure;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeChange;
import net.ixsavex.util.attr.AttributeDef;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelChange;
import net.ixsavex.util.text.LabelUtils;
import net.ixsavex.util.text.LangFilter;

public final class AtlasUtils {

    /**
     * These two filters accept every descripteur and every language and differ only in the
     * onlyStructure flag.
     */
    public final static AtlasFilter ACCEPTALL_ATLASFILTER = new AcceptAllAtlasFilter(false);
    public final static AtlasFilter ONLYSTRUCTURE_ATLASFILTER = new AcceptAllAtlasFilter(true);
    /**
     * Shared instance: both counts are zero and either getter throws IndexOutOfBoundsException for
     * any index.
     */
    public final static AtlasAttributeDefList EMPTY_ATLASATTRIBUTEDEFLIST = new EmptyAtlasAttributeDefList();
    public final static LangFilter ACCEPTALL_LANGFILTER = new AcceptAllLangFilter();

    private AtlasUtils() {
    }

    /**
     * A term counts as existing when its atlas still returns some term for its code; the returned
     * object is not compared with the argument.
     */
    public static boolean stillExists(Term term) {
        Term existingTerm = term.getAtlas().getTerm(term.getCode());
        if (existingTerm == null) {
            return false;
        }
        return true;
    }

    public static String toLibelleString(Term term, Lang lang) {
        // When no label is found for lang, the caller gets the placeholder "?" rather than null.
        Label libelle = LabelUtils.getLangPartCheckedLabel(term.getLabels(), lang);
        if (libelle != null) {
            return libelle.getLabelString();
        } else {
            return "?";
        }
    }


    private static class AcceptAllAtlasFilter implements AtlasFilter {

        private final boolean onlyStructure;

        private AcceptAllAtlasFilter(boolean onlyStructure) {
            this.onlyStructure = onlyStructure;
        }

        @Override
        public boolean onlyStructure() {
            return onlyStructure;
        }

        @Override
        public LangFilter getLangFilter() {
            return ACCEPTALL_LANGFILTER;
        }

        @Override
        public boolean acceptDescripteur(Descripteur descripteur) {
            return true;
        }
        
    }


    /**
     * The full language set is rebuilt on each call, so for several checks it is cheaper to call
     * getUsedLangSet once.
     */
    public static boolean isLangUsed(Atlas atlas, Lang lang) {
        Set<Lang> set = getUsedLangSet(atlas);
        return set.contains(lang);
    }

    public static Set<Lang> getUsedLangSet(Atlas atlas) {
        // The set built from the structure is the one returned, with the descripteur languages
        // added to it.
        Set<Lang> set = getUsedLangSet(atlas.getStructure());
        set.addAll(getUsedLangSet(atlas.getDescripteurs()));
        return set;
    }

    public static Set<Lang> getUsedLangSet(Structure structure) {
        // The grille des familles is walked first, then every grille in the list, all into one
        // set.
        Set<Lang> set = getUsedLangSet(structure.getGrilleDesFamilles());
        GrilleList grilleList = structure.getGrilleList();
        int grilleCount = grilleList.getGrilleCount();
        for (int i = 0; i < grilleCount; i++) {
            analyse(grilleList.getGrille(i), set);
        }
        return set;
    }

    public static Set<Lang> getUsedLangSet(Grille grille) {
        Set<Lang> set = new HashSet<Lang>();
        analyse(grille, set);
        return set;
    }

    private static void analyse(Grille grille, Set<Lang> set) {
        // Only first-level contexts are visited here; the Contexte overload recurses into their
        // children.
        ContexteList contexteList = grille.getFirstLevelContexteList();
        int contexteCount = contexteList.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            analyse(contexteList.getContexte(i), set);
        }
    }

    /**
     * Only the labels of descripteurs count; DescripteursUtils flattens the descripteurs into a
     * list of lists first.
     */
    public static Set<Lang> getUsedLangSet(Descripteurs descripteurs) {
        List<DescripteurList> descripteursLists = DescripteursUtils.getListOfDescripteurList(descripteurs);
        Set<Lang> set = new HashSet<Lang>();
        for (DescripteurList descripteurList : descripteursLists) {
            int descripteurCount = descripteurList.getDescripteurCount();
            for (int i = 0; i < descripteurCount; i++) {
                Descripteur descripteur = descripteurList.getDescripteur(i);
                for (Label label : descripteur.getLabels()) {
                    set.add(label.getLang());
                }
            }
        }
        return set;
    }

    /**
     * All puts run before all removals, and every editor call is made even after an earlier one
     * returned true. Example: puts returning false then true and a removal returning false give
     * true.
     */
    public static boolean updateAttributes(AtlasEditor atlasEditor, Object attributesHolder, AttributeChange attributeChange) {
        boolean done = false;
        for (Attribute attribute : attributeChange.getChangedAttributes()) {
            boolean doneAttr = atlasEditor.putAttribute(attributesHolder, attribute);
            if (doneAttr) {
                done = true;
            }
        }
        for (AttributeKey removedAttributeKey : attributeChange.getRemovedAttributeKeyList()) {
            boolean doneAttr = atlasEditor.removeAttribute(attributesHolder, removedAttributeKey);
            if (doneAttr) {
                done = true;
            }
        }
        return done;
    }

    /**
     * Same pattern as updateAttributes: changed labels are put first, then each removed language
     * is dropped, and the result is true when at least one step reported a change.
     */
    public static boolean updateLabelHolder(AtlasEditor atlasEditor, Object labelHolder, LabelChange labelChange) {
        boolean done = false;
        for (Label label : labelChange.getChangedLabels()) {
            boolean stepDone = atlasEditor.putLibelle(labelHolder, label);
            if (stepDone) {
                done = true;
            }
        }
        for (Lang lang : labelChange.getRemovedLangList()) {
            boolean stepDone = atlasEditor.removeLibelle(labelHolder, lang);
            if (stepDone) {
                done = true;
            }
        }
        return done;
    }

    /**
     * Depth-first: a context's own labels are added before its children are visited, so recursion
     * depth equals the nesting depth of the tree.
     */
    private static void analyse(Contexte contexte, Set<Lang> set) {
        for (Label label : contexte.getLabels()) {
            set.add(label.getLang());
        }
        ContexteList contexteList = contexte.getChildren();
        int contexteCount = contexteList.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            analyse(contexteList.getContexte(i), set);
        }
    }


    private static class EmptyAtlasAttributeDefList implements AtlasAttributeDefList {

        @Override
        public int getAttributeDefCount() {
            return 0;
        }

        @Override
        public AttributeDef getAttributeDef(int i) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getInactiveAttributeKeyCount() {
            return 0;
        }

        @Override
        public AttributeKey getInactiveAttributeKey(int i) {
            throw new IndexOutOfBoundsException();
        }

    }


    /**
     * Accepts every language, including null.
     */
    private static class AcceptAllLangFilter implements LangFilter {

        public boolean accept(Lang lang) {
            return true;
        }
    }

}
