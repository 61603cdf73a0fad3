package net.cybenix.atlas.descripteurs;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.structure.Contexte;

/**
 * Un descripteur est un terme de l'atlas qui est rangé explicitement
 * dans une famille.
 */
public interface Descripteur extends Term {

    /**
     * Identifier of the descripteur. ExistingIddescException forbids reusing one within an atlas.
     */
    public Iddesc getIddesc();
    
    public Descripteurs getDescripteurs();

    public Contexte getFamille();

}
