/*
 * Mutating operations on a Descripteurs set: creating a descripteur from a string part and an int
 * part, removing one, and moving one into a famille contexte. Each operation reports a refusal
 * through a checked exception.
 */
package net.cybenix.atlas.descripteurs;

import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.InvalidContexteException;

/**
 * Editeur du Descripteurs.
 */
public interface DescripteursEditor {

    public Descripteur createDescripteur(String stringPart, int intPart)
            throws ExistingIddescException;

    public void removeDescripteur(Descripteur descripteur)
            throws UnremovableDescripteurException;

    public boolean setFamille(Descripteur descripteur, Contexte famille)
            throws InvalidContexteException;

    public Descripteurs getDescripteurs();

}
