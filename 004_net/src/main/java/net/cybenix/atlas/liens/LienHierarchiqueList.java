package net.cybenix.atlas.liens;

/**
 * An indexed list of hiérarchique links; indexes run from 0 to the count minus 1.
 */
public interface LienHierarchiqueList {

    public int getLienHierarchiqueCount();

    public LienHierarchique getLienHierarchique(int index);

}
