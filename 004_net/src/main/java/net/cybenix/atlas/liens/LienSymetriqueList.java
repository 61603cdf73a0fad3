package net.cybenix.atlas.liens;

/**
 * An indexed list of symétrique links; indexes run from 0 to the count minus 1.
 */
public interface LienSymetriqueList {

    public int getLienSymetriqueCount();

    public LienSymetrique getLienSymetrique(int index);

}
