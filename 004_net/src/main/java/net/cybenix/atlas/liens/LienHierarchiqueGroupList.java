package net.cybenix.atlas.liens;

/**
 * An indexed list of groups; indexes run from 0 to the count minus 1.
 */
public interface LienHierarchiqueGroupList {

    public int getLienHierarchiqueGroupCount();

    public LienHierarchiqueGroup getLienHierarchiqueGroup(int index);

}
