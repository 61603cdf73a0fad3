/*
 * Keeps the ordered child links of one father descripteur within one contexte, and the position
 * each link reports. addFils, removeFils and setIndex change the list and then renumber every
 * link. As a result, getLienHierarchiqueIndex on a link in the group equals its place in
 * getLienHierarchique.
 */
package net.cybenix.atlas.impl;

import java.util.ArrayList;
import java.util.List;

import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.liens.LienHierarchique;
import net.cybenix.atlas.liens.LienHierarchiqueGroup;
import net.cybenix.atlas.structure.Contexte;

/**
 * The ordered children of a father descripteur in a contexte. Each child link knows its index,
 * which follows every change of the list.
 */
class LienHierarchiqueGroupImpl implements LienHierarchiqueGroup {

    private final Descripteur descripteurPere;
    private final Contexte contexte;
    private final List<InternalLienHierarchique> list = new ArrayList<InternalLienHierarchique>();

    LienHierarchiqueGroupImpl(Descripteur descripteurPere, Contexte contexte) {
        this.descripteurPere = descripteurPere;
        this.contexte = contexte;
    }

    @Override
    public Descripteur getDescripteurPere() {
        return descripteurPere;
    }

    @Override
    public Contexte getContexte() {
        return contexte;
    }

    @Override
    public int getLienHierarchiqueCount() {
        return list.size();
    }

    @Override
    public LienHierarchique getLienHierarchique(int index) {
        return list.get(index);
    }

    /**
     * An index outside the list (such as -1) adds at the end.
     */
    LienHierarchique addFils(Descripteur descripteurFils, int index) {
        InternalLienHierarchique lh = new InternalLienHierarchique(descripteurFils);
        // An index equal to the size also appends. With two children, 2 and 5 both make the new
        // child third, at index 2, while 0 puts it first.
        if ((index < 0) || (index > list.size())) {
            list.add(lh);
        } else {
            list.add(index, lh);
        }
        updateIndexes();
        return lh;
    }

    /**
     * Returns the removed link, or null when the descripteur is not a child here.
     */
    LienHierarchique removeFils(Descripteur descripteurFils) {
        for (int i = 0; i < list.size(); i++) {
            InternalLienHierarchique lh = list.get(i);
            // Matching uses equals and stops at the first link; the removed link keeps the index
            // it last had.
            if (lh.descripteurFils.equals(descripteurFils)) {
                list.remove(i);
                updateIndexes();
                return lh;
            }
        }
        return null;
    }

    /**
     * Moves a child; returns the moved link, or null when nothing moved.
     */
    LienHierarchique setIndex(int oldIndex, int newIndex) {
        // newIndex is checked against the size before removal. With three children, setIndex(0, 2)
        // moves the first child to the end, and setIndex(0, 3) is refused.
        if ((oldIndex == newIndex) || (newIndex < 0) || (newIndex >= list.size())) {
            return null;
        }
        InternalLienHierarchique lh = list.remove(oldIndex);
        list.add(newIndex, lh);
        updateIndexes();
        return lh;
    }

    /**
     * Renumbers every link on each change, because an insert or a removal shifts all the later
     * ones.
     */
    private void updateIndexes() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).index = i;
        }
    }


    private class InternalLienHierarchique implements LienHierarchique {

        private final Descripteur descripteurFils;
        /**
         * Stays -1 until the link is placed, because updateIndexes runs only after the link is in
         * the list.
         */
        private int index = -1;

        private InternalLienHierarchique(Descripteur descripteurFils) {
            this.descripteurFils = descripteurFils;
        }

        @Override
        public Descripteur getDescripteurPere() {
            return descripteurPere;
        }

        @Override
        public Descripteur getDescripteurFils() {
            return descripteurFils;
        }

        @Override
        public Contexte getContexte() {
            return contexte;
        }

        @Override
        public LienHierarchiqueGroup getLienHierarchiqueGroup() {
            return LienHierarchiqueGroupImpl.this;
        }

        @Override
        public int getLienHierarchiqueIndex() {
            return index;
        }

    }

}
