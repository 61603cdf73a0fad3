/*
 * Static helpers that read descripteurs grouped by famille contexte: counting a famille, finding
 * the first descripteur, locating one in a list, and gathering the non-empty famille lists in tree
 * order. Each helper asks Descripteurs.getInFamilleDescripteurList for a contexte and walks
 * contexte lists taken from the atlas structure. The two private classes adapt an array, or
 * nothing at all, to DescripteurList.
 */
package net.cybenix.atlas.descripteurs;

import java.util.ArrayList;
import java.util.List;

import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.Structure;
import net.cybenix.atlas.structure.StructureUtils;

public class DescripteursUtils {

    /**
     * Shared empty list; getDescripteur on it throws IndexOutOfBoundsException for every index.
     */
    public final static DescripteurList  EMPTY_DESCRIPTEUR_LIST = new EmptyDescripteurList();

    private DescripteursUtils() {
    }

    /**
     * Looks up the list of the descripteur's own famille and returns its count, or 0 when the
     * lookup gives null.
     */
    public static int getFamilleSize(Descripteur descripteur) {
        Descripteurs descs = descripteur.getDescripteurs();
        DescripteurList descripteurList = descs
                .getInFamilleDescripteurList(descripteur.getFamille());
        if (descripteurList == null) {
            return 0;
        } else {
            return descripteurList.getDescripteurCount();
        }
    }

    public static DescripteurList getInFamilleDescripteurList(Contexte famille) {
        Descripteurs descs = famille.getAtlas().getDescripteurs();
        return descs.getInFamilleDescripteurList(famille);
    }

    /**
     * Searches the sans-famille contexte first, then each famille from
     * StructureUtils.getFamilleList(structure, false) in order. It returns the first descripteur
     * of the first non-empty list, or null if all lists are empty. The lists are dereferenced
     * without a null check, so the lookup must return a list for each of these contextes.
     */
    public static Descripteur getFirstDescripteur(Descripteurs descripteurs) {
        Structure structure = descripteurs.getAtlas().getStructure();
        DescripteurList listesansfamille = descripteurs
                .getInFamilleDescripteurList(StructureUtils
                        .getSansfamilleContexte(structure));
        if (listesansfamille.getDescripteurCount() > 0)
            return listesansfamille.getDescripteur(0);
        Contexte famille;
        DescripteurList desclist;
        ContexteList familleList = StructureUtils.getFamilleList(structure,
                false);
        int familleCount = familleList.getContexteCount();
        for (int i = 0; i < familleCount; i++) {
            famille = familleList.getContexte(i);
            desclist = descripteurs.getInFamilleDescripteurList(famille);
            if (desclist.getDescripteurCount() > 0)
                return desclist.getDescripteur(0);
        }
        return null;
    }

    /**
     * Linear search using equals that returns the first matching position, or -1 when the
     * descripteur is absent or the list is empty.
     */
    public static int indexOf(DescripteurList descripteurList,
            Descripteur descripteur) {
        int descripteurCount = descripteurList.getDescripteurCount();
        for (int i = 0; i < descripteurCount; i++) {
            if (descripteurList.getDescripteur(i).equals(descripteur))
                return i;
        }
        return -1;
    }

    /**
     * The array is stored without copying, so later writes to it show through the returned list.
     */
    public static DescripteurList toDescripteurList(Descripteur[] array) {
        return new ArrayDescripteurList(array);
    }

    /**
     * Walks the grille named by the empty string depth-first in pre-order, then appends the
     * sans-famille list last. Empty lists are skipped, so the result can be empty. For example, a
     * root A with child B gives [A, B, sans-famille] when all three have descripteurs.
     */
    public static List<DescripteurList> getListOfDescripteurList(
            Descripteurs descripteurs) {
        List<DescripteurList> list = new ArrayList<DescripteurList>();
        Grille famille = descripteurs.getAtlas().getStructure().getGrille("");
        ContexteList contexteList = famille.getFirstLevelContexteList();
        int contexteCount = contexteList.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            addFamilleList(descripteurs, contexteList.getContexte(i), list);
        }
        addFamilleList(descripteurs, StructureUtils
                .getSansfamilleContexte(descripteurs.getAtlas().getStructure()),
                list);
        return list;
    }

    /**
     * Adds the famille's own list before recursing into its children, which gives the pre-order.
     * Children are visited even when the parent's list is empty.
     */
    private static void addFamilleList(Descripteurs descripteurs,
            Contexte famille, List<DescripteurList> list) {
        DescripteurList descList = descripteurs
                .getInFamilleDescripteurList(famille);
        if (descList.getDescripteurCount() > 0) {
            list.add(descList);
        }
        ContexteList children = famille.getChildren();
        int contexteCount = children.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            addFamilleList(descripteurs, children.getContexte(i), list);
        }
    }

    private static class ArrayDescripteurList implements DescripteurList {

        private Descripteur[] array;

    
        private ArrayDescripteurList(Descripteur[] array) {
            this.array = array;
        }

        public int getDescripteurCount() {
            return array.length;
        }

        public Descripteur getDescripteur(int i) {
            return array[i];
        }

    }

    private static class EmptyDescripteurList implements DescripteurList {

        public int getDescripteurCount() {
            return 0;
        }

        public Descripteur getDescripteur(int i) {
            throw new IndexOutOfBoundsException();
        }

    }

}
