/*
 * Read-only indexed view of grilles, read by index from zero up to getGrilleCount.
 */
package net.cybenix.atlas.structure;

public interface GrilleList {


    public int getGrilleCount();

    public Grille getGrille(int i);


}
