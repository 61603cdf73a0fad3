/*
 * Read-only indexed access to descripteurs: a count and a getter by position.
 */
package net.cybenix.atlas.descripteurs;

/**
 * Liste de Descripteur
 */
public interface DescripteurList {

    public int getDescripteurCount();

    public Descripteur getDescripteur(int i);

}
