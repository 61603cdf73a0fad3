/*
 * Famille filter read by SearchEngine.isSelected: indexed familles, each with its own recursive
 * flag, plus a sans famille flag.
 */
package net.cybenix.atlas.json.api;

import net.cybenix.atlas.structure.Contexte;

public interface FamilleSelection {

    public boolean isWithSansfamille();

    public int getFamilleCount();

    public Contexte getFamille(int idx);

    public boolean isRecursive(int idx);

}
