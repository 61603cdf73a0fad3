package net.cybenix.atlas.liens;

/**
 * An indexed list of structurel links; indexes run from 0 to the count minus 1.
 */
public interface LienStructurelList {

    public int getLienStructurelCount();

    public LienStructurel getLienStructurel(int index);

}
