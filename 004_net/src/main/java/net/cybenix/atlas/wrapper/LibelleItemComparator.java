package net.cybenix.atlas.wrapper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.ixsavex.util.primitives.Range;
import net.ixsavex.util.text.collation.CollationUnit;

/**
 * Permet de comparere deux instances de LibelleItem. Des methodes permettent également de 
 * faire une recherche binaire dans les listes.
 * 
 */
public final class LibelleItemComparator implements Comparator<LibelleItem> {

    /**
     * A single shared comparator; the search comparator below delegates item-to-item comparisons
     * to it.
     */
    private static LibelleItemComparator libelleItemComparator = new LibelleItemComparator();
    private static SearchComparator searchComparator = new SearchComparator();

    private LibelleItemComparator() {
    }

    public static LibelleItemComparator getInstance() {
        return libelleItemComparator;
    }

    /**
     * Two items with the same term code are always equal, whatever their labels. Otherwise they
     * are ordered by collation key, then raw label, then term code, so distinct codes never
     * compare as 0.
     */
    public int compare(LibelleItem libItem1, LibelleItem libItem2) {
        int code1 = libItem1.getTermCode();
        int code2 = libItem2.getTermCode();
        if (code1 == code2) {
            return 0;
        }
        int result;
        result = libItem1.getCollatedString().getCollatedString().compareTo(libItem2.getCollatedString().getCollatedString());
        if (result != 0) {
            return result;
        }
        result = libItem1.toString().compareTo(libItem2.toString());
        if (result != 0) {
            return result;
        }
        // The last tie-break keeps items whose labels are identical in a fixed order, which lets a
        // binary search find one exact item.
        if (code1 < code2) {
            return -1;
        } else {
            return 1;
        }
    }


    /**
     * Fait une recherche binaire dans la liste et retourne l'index du
     * premier element de la liste qui correspond à l'instance de CollationUnit et
     * les elements qui précèdent immédiatement sont également identiques. Si aucun element
     * ne match, retourne un index négatif selon la convention de Collections.binarySearch
     * 
     */
    public static int binarySearch(List<LibelleItem> list, CollationUnit collatedString) {
        // Collections.binarySearch may land on any of several equal elements. Walking backwards
        // returns the first of them; at index 0 there is nothing before it.
        int index = Collections.binarySearch(list, collatedString, searchComparator);
        if (index > 0) {
            for (int i = index - 1; i >= 0; i--) {
                int comp = searchComparator.compare(list.get(i), collatedString);
                if (comp != 0) {
                    return index;
                } else {
                    index = i;
                }
            }
        }
        return index;
    }
    
    /**
     * Recherche dans une liste tous les objets dont la CollationUnit commence par
     * celle de la chaine de caractères. Retourne l'objet Range associé.
     * La methode utilise Collections.binarySearch() pour trouver un premier objet correspond
     * puis elle vérifie au delà pour déterminer les objets suivants correspondant à la recherche.
     * 
     */
    public static Range startingWithStringRange(List<LibelleItem> list, CollationUnit collatedString) {
        // With no exact match, the insertion point is where the prefix itself would sort. Keys
        // equal to the prefix may sort before it, so the start is moved back over them. Example:
        // prefix "ab" in keys ["aa","abc","abd","b"] gives insertion point 1 and Range(1, 2).
        int min = Collections.binarySearch(list, collatedString, searchComparator);
        if (min < 0) {
            min = -min - 1;
        }
        while (min > 0 && list.get(min - 1).getCollatedString().getCollatedString().startsWith(collatedString.getCollatedString())) {
            min--;
        }
        // The prefix sorts after every element, so nothing can start with it.
        if (min == list.size()) {
            return null;
        }
        int max = -1;
        String current = collatedString.getCollatedString();
        for (int i = min; i < list.size(); i++) {
            LibelleItem lib = list.get(i);
            String cs = lib.getCollatedString().getCollatedString();
            if (cs.startsWith(current)) {
                max = i;
            } else {
                break;
            }
        }
        // The first candidate does not start with the prefix, so nothing matches.
        if (max < min) {
            return null;
        }
        return new Range(min, max);
    }

    /**
     * Collections.binarySearch passes the CollationUnit key as either argument, so both orders are
     * handled. Two non-item objects compare as equal.
     */
    static class SearchComparator implements Comparator<Object> {

        public int compare(Object o1, Object o2) {
            if (o1 instanceof CollationUnit) {
                if (o2 instanceof LibelleItem) {
                    return compare((LibelleItem) o2, (CollationUnit) o1);
                } else {
                    return 0;
                }
            }
            if (o2 instanceof CollationUnit) {
                if (o1 instanceof LibelleItem) {
                    return compare((LibelleItem) o1, (CollationUnit) o2);
                } else {
                    return 0;
                }
            }
            return libelleItemComparator.compare((LibelleItem) o1, (LibelleItem) o2);
        }

        /**
         * Collation key first, then the item's label against the unit's source string, matching
         * the order used for item-to-item comparison.
         */
        int compare(LibelleItem libItem, CollationUnit colString) {
            int result;
            result = libItem.getCollatedString().getCollatedString().compareTo(colString.getCollatedString());
            if (result != 0) {
                return result;
            }
            return libItem.toString().compareTo(colString.getSourceString());
        }
    }
}
