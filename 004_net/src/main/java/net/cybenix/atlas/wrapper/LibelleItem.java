package net.cybenix.atlas.wrapper;

import net.ixsavex.util.text.collation.CollationUnit;

/**
 * Read-only view of a term's label entry in the label lists: its term, its groupe and its
 * collation key; toString() gives the label.
 */
public interface LibelleItem {

    public int getTermCode();

    public short getTermType();

    public GroupeItem getGroupeItem();

    /**
     * Position in the groupe's list, -1 when it has none.
     */
    public int getGroupeIndex();

    public int getGroupeSize();

    public CollationUnit getCollatedString();

}
