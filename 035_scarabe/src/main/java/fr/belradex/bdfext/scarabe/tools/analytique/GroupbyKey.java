package fr.belradex.bdfext.scarabe.tools.analytique;

import java.util.Arrays;


/**
 * The motcle ids of a groupby path, one a level; equal paths are equal keys.
 */
public final class GroupbyKey {

    private final int[] idArray;

    public GroupbyKey(int[] idArray) {
        // Cloned, so a caller changing its array cannot change the key's equality or hash while
        // the key sits in a map.
        this.idArray = idArray.clone();
    }

    public int getId(int level) {
        // level counts from 0; a level at or beyond the path's depth throws
        // ArrayIndexOutOfBoundsException.
        return idArray[level];
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof GroupbyKey) && Arrays.equals(idArray, ((GroupbyKey) other).idArray);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(idArray);
    }

}
