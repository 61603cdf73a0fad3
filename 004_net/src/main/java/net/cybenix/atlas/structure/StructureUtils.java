/*
 * Static helpers that classify contextes and grilles by convention and flatten contexte trees. The
 * grille des familles is the grille with an empty name. A contexte with a null grille is
 * hors-grille. An empty idctxt marks a special contexte, which is sans-famille when it has a
 * grille. Private list classes wrap arrays and ArrayLists as ContexteList or GrilleList views.
 */
package net.cybenix.atlas.structure;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.cybenix.atlas.AtlasAttributes;

public class StructureUtils {

    /**
     * Stateless shared singletons: the count is zero and reading any index throws
     * IndexOutOfBoundsException.
     */
    public final static ContexteList EMPTY_CONTEXTE_LIST = new EmptyContexteList();
    public final static GrilleList EMPTY_GRILLE_LIST = new EmptyGrilleList();

    private StructureUtils() {
    }


    static public boolean isGrilleDesFamilles(Grille grille) {
        // An empty name marks the grille des familles: "" gives true, "Regions" gives false.
        return (grille.getGrilleName().length() == 0);
    }

    /**
     * Counts only top-level contextes, not their descendants.
     */
    static public int getFirstLevelCount(Grille grille) {
        return grille.getFirstLevelContexteList().getContexteCount();
    }


    static public boolean isHorsgrilleContexte(Contexte contexte) {
        // True for any contexte whose grille is null, the hors-grille convention.
        return (contexte.getGrille() == null);
    }

    static public Contexte getHorsgrilleContexte(Structure structure) {
        // Code 5 selects the hors-grille contexte, as the comment on Structure.getSpecialContexte
        // lists.
        return structure.getSpecialContexte((short) 5);
    }

    static public boolean isSansfamilleContexte(Contexte contexte) {
        // A non-empty idctxt rules out every special contexte; then having a grille separates
        // sans-famille from hors-grille, which has none.
        if (contexte.getIdctxt().length() != 0) {
            return false;
        }
        Grille grille = contexte.getGrille();
        return (grille != null);
    }

    static public Contexte getSansfamilleContexte(Structure structure) {
        // Code 6 selects the sans-famille contexte, per the same list.
        return structure.getSpecialContexte((short) 6);
    }


    static public boolean isFamille(Contexte contexte) {
        // The empty-idctxt test comes first so the sans-famille contexte, which sits in the grille
        // des familles too, is not counted as a famille.
        if (contexte.getIdctxt().length() == 0) {
            return false;
        }
        return (contexte.getGrille().getGrilleName().length() == 0);
    }

    static public boolean isFamilleOrSansfamille(Contexte contexte) {
        // A null grille means hors-grille, which is neither a famille nor sans-famille.
        Grille grille = contexte.getGrille();
        if (grille == null) {
            return false;
        }
        return (grille.getGrilleName().length() == 0);
    }


    static public boolean isSpecialContexte(Contexte contexte) {
        // Only the idctxt is tested, so hors-grille and sans-famille both count; checkValidity
        // scores an empty idctxt -2.
        return (contexte.getIdctxt().length() == 0);
    }

    static public boolean isHorsgrilleOrInGrilleContexte(Contexte contexte) {
        // False only for contextes of the grille des familles; hors-grille and any named grille
        // give true.
        Grille grille = contexte.getGrille();
        if (grille == null) {
            return true;
        }
        return (grille.getGrilleName().length() > 0);
    }


    static public Contexte getContexte(Structure structure, String grilleName, String idctxt) {
        // Returns null when no grille has that name; otherwise it returns whatever the grille's
        // idctxt lookup gives.
        Grille grille = structure.getGrille(grilleName);
        if (grille == null) {
            return null;
        }
        return grille.getContexteByIdctxt(idctxt);
    }

    /**
     * Tests run in order: null gives -1, empty gives -2, leading or trailing whitespace gives -3,
     * otherwise 1. For example " a" trims to "a", which differs, so the result is -3.
     */
    static public int checkValidity(String idctxt) {
        if (idctxt == null) {
            return -1;
        }
        if (idctxt.length() == 0) {
            return -2;
        }
        if (!idctxt.trim().equals(idctxt)) {
            return -3;
        }
        return 1;
    }


    static public boolean hasChildren(Contexte contexte) {
        // True as soon as the child list holds at least one contexte.
        return contexte.getChildren().getContexteCount() != 0;
    }

    static public boolean hasParent(Contexte contexte) {
        // Top-level contextes have no parent.
        return (contexte.getParent() != null);
    }


    /**
     * Builds a fresh flattened list on every call, walking from the first-level contextes through
     * addContexte.
     */
    static public ContexteList getContexteList(Grille grille, boolean parentOnly) {
        ContexteList firstlevel = grille.getFirstLevelContexteList();
        ArrayList<Contexte> liste = new ArrayList<Contexte>();
        addContexte(firstlevel, liste, parentOnly);
        return new ArrayListContexteList(liste);
    }

    static public ContexteList toContexteList(Contexte[] array) {
        // The view reads straight from the given array, so later writes to that array show
        // through.
        return new ArrayContexteList(array);
    }


    static public GrilleList toGrilleList(Grille[] array) {
        return new ArrayGrilleList(array);
    }

    static public ContexteList getFamilleList(Structure structure, boolean parentOnly) {
        // Same flattening, applied to the grille des familles.
        return getContexteList(structure.getGrilleDesFamilles(), parentOnly);
    }


    /**
     * Depth-first pre-order: a contexte with children is added before its subtree, and a leaf only
     * when parentOnly is false. Example: A with leaf B and C, where C has child D, gives A,B,C,D,
     * or A,C with parentOnly.
     */
    static private void addContexte(ContexteList origine, List<Contexte> destination, boolean parentOnly) {
        int origineContexteCount = origine.getContexteCount();
        for (int i = 0; i < origineContexteCount; i++) {
            Contexte contexte = origine.getContexte(i);
            ContexteList children = contexte.getChildren();
            if (children.getContexteCount() == 0) {
                if (!parentOnly) {
                    destination.add(contexte);
                }
            } else {
                destination.add(contexte);
                addContexte(children, destination, parentOnly);
            }
        }
    }


    static public int getProfondeur(Contexte contexte) {
        // Recurses up the parent chain: a top-level contexte gives 0, its child 1, a grandchild 2.
        Contexte parent = contexte.getParent();
        if (parent == null) {
            return 0;
        }
        return getProfondeur(parent) + 1;
    }


    /**
     * Top-level contextes take their grille's color; nested ones take their direct parent's color.
     */
    static public Color getParentColor(Contexte contexte) {
        Contexte parent = contexte.getParent();
        if (parent == null) {
            return AtlasAttributes.getColor(contexte.getGrille());
        } else {
            return AtlasAttributes.getColor(parent);
        }
    }


    private static class EmptyContexteList implements ContexteList {

        public int getContexteCount() {
            return 0;
        }

        public Contexte getContexte(int i) {
            throw new IndexOutOfBoundsException();
        }

    }

    private static class EmptyGrilleList implements GrilleList {

        public int getGrilleCount() {
            return 0;
        }

        public Grille getGrille(int i) {
            throw new IndexOutOfBoundsException();
        }

    }

    /**
     * Wraps the list getContexteList just built; nothing else holds it, so the view does not
     * change afterwards.
     */
    private static class ArrayListContexteList implements ContexteList {

        private final ArrayList<Contexte> arrayList;

        private ArrayListContexteList(ArrayList<Contexte> arrayList) {
            this.arrayList = arrayList;
        }

        public int getContexteCount() {
            return arrayList.size();
        }

        public Contexte getContexte(int i) {
            return arrayList.get(i);
        }

    }

    /**
     * Indexes the array directly, so an out-of-range index throws ArrayIndexOutOfBoundsException.
     */
    private static class ArrayContexteList implements ContexteList {

        private final Contexte[] array;

        private ArrayContexteList(Contexte[] array) {
            this.array = array;
        }

        public int getContexteCount() {
            return array.length;
        }

        public Contexte getContexte(int i) {
            return array[i];
        }

    }


    private static class ArrayGrilleList implements GrilleList {

        private final Grille[] array;

        private ArrayGrilleList(Grille[] array) {
            this.array = array;
        }

        public int getGrilleCount() {
            return array.length;
        }

        public Grille getGrille(int i) {
            return array[i];
        }

    }

}
