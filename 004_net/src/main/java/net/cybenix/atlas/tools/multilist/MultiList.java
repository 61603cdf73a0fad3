package net.cybenix.atlas.tools.multilist;

/**
 * The MultiList of the groupe items: the utility library's MultiList, so that the groupe items
 * (its MultiListItem) join it.
 */
public class MultiList extends net.ixsavex.util.collections.multilist.MultiList {

    /**
     * secondaryCount is passed unchanged to the library MultiList.
     */
    public MultiList(int secondaryCount) {
        super(secondaryCount);
    }

}
