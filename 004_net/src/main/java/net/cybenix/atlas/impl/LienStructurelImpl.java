/*
 * Holds a link between two contextes and the descripteurs on it, in order. The package-private
 * methods edit the list. The InternalDescripteurList returned by getDescripteurList reads that
 * list live, so changes show through it at once.
 */
package net.cybenix.atlas.impl;

import java.util.ArrayList;
import java.util.List;

import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.DescripteurList;
import net.cybenix.atlas.liens.LienStructurel;
import net.cybenix.atlas.structure.Contexte;

/**
 * Link between two contextes with its ordered descripteurs. An index outside the list (such as -1)
 * adds at the end.
 */
class LienStructurelImpl implements LienStructurel {

    private final Contexte contexte1;
    private final Contexte contexte2;
    private final List<Descripteur> list = new ArrayList<Descripteur>();
    private final DescripteurList descripteurList = new InternalDescripteurList();

    LienStructurelImpl(Contexte contexte1, Contexte contexte2) {
        this.contexte1 = contexte1;
        this.contexte2 = contexte2;
    }

    @Override
    public Contexte getContexte1() {
        return contexte1;
    }

    @Override
    public Contexte getContexte2() {
        return contexte2;
    }

    @Override
    public DescripteurList getDescripteurList() {
        return descripteurList;
    }

    @Override
    public boolean isLienSurLuiMeme() {
        // True when both ends are the same contexte according to equals.
        return contexte1.equals(contexte2);
    }

    void addDescripteur(Descripteur descripteur, int index) {
        if ((index < 0) || (index > list.size())) {
            list.add(descripteur);
        } else {
            list.add(index, descripteur);
        }
    }

    /**
     * Returns the old index, or -1 when the descripteur was not there.
     */
    int removeDescripteur(Descripteur descripteur) {
        // indexOf uses equals and finds only the first occurrence.
        int index = list.indexOf(descripteur);
        if (index != -1) {
            list.remove(index);
        }
        return index;
    }

    void setIndex(int oldIndex, int newIndex) {
        Descripteur descripteur = list.remove(oldIndex);
        // newIndex is read after the removal, against the shorter list. From [a, b, c],
        // setIndex(0, 5) gives [b, c, a] and setIndex(0, 1) gives [b, a, c].
        if ((newIndex < 0) || (newIndex > list.size())) {
            list.add(descripteur);
        } else {
            list.add(newIndex, descripteur);
        }
    }


    /**
     * A view rather than a copy: it reads the outer list on each call.
     */
    private class InternalDescripteurList implements DescripteurList {

        @Override
        public int getDescripteurCount() {
            return list.size();
        }

        @Override
        public Descripteur getDescripteur(int index) {
            return list.get(index);
        }

    }

}
