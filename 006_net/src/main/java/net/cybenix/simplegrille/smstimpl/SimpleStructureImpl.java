/*
 * Immutable result of the builder: the structure's languages and arrays of context lists, parent
 * descriptors and families, exposed by count and position. Descriptors can also be looked up by
 * identifier.
 */
package net.cybenix.simplegrille.smstimpl;

import net.cybenix.simplegrille.api.SimpleContexteList;
import net.cybenix.simplegrille.api.SimpleDescripteurPere;
import net.cybenix.simplegrille.api.SimpleFamille;
import net.cybenix.simplegrille.api.SimpleStructure;
import net.ixsavex.util.localisation.Langs;

class SimpleStructureImpl implements SimpleStructure {

    private final Langs langs;
    private final SimpleContexteListImpl[] contexteListArray;
    private final SimpleDescripteurPereImpl[] descripteurArray;
    private final SimpleFamilleImpl[] familleArray;

    /**
     * Package-private; the builder guarantees at least one context list and one descriptor, while
     * the family array may be empty.
     */
    SimpleStructureImpl(Langs langs, SimpleContexteListImpl[] contexteListArray, SimpleDescripteurPereImpl[] descripteurArray, SimpleFamilleImpl[] familleArray) {
        this.langs = langs;
        this.contexteListArray = contexteListArray;
        this.descripteurArray = descripteurArray;
        this.familleArray = familleArray;
    }

    @Override
    public Langs getLangs() {
        return langs;
    }


    @Override
    public int getSimpleContexteListCount() {
        return contexteListArray.length;
    }

    @Override
    public SimpleContexteList getSimpleContexteList(int i) {
        // Positions run from 0 to the matching count minus one; others throw
        // ArrayIndexOutOfBoundsException, and the same holds for the other positional getters.
        return contexteListArray[i];
    }

    @Override
    public int getSimpleDescripteurPereCount() {
        return descripteurArray.length;
    }

    @Override
    public SimpleDescripteurPere getSimpleDescripteurPere(int i) {
        return descripteurArray[i];
    }

    @Override
    public SimpleDescripteurPere getSimpleDescripteurPere(String iddesc) {
        // Linear scan in builder order returning the first descriptor with an equal identifier, or
        // null; identifiers are unique because the builder deduplicates them.
        for (SimpleDescripteurPere sdp : descripteurArray) {
            if (sdp.getIddesc().equals(iddesc)) {
                return sdp;
            }
        }
        return null;
    }

    @Override
    public int getSimpleFamilleCount() {
        return familleArray.length;
    }

    @Override
    public SimpleFamille getSimpleFamille(int i) {
        return familleArray[i];
    }

}
