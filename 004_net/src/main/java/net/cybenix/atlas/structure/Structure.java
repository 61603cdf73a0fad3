/*
 * Top-level view of an atlas's organisation. It lists its grilles, finds one by name, and gives
 * the grille des familles and special contextes picked by a short code. Listeners can register for
 * structure changes.
 */
package net.cybenix.atlas.structure;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.event.StructureListener;

public interface Structure {

    /**
     * pour les contextes de type :
     * hors grille (5)
     * sans famille (6)
     */
    public Contexte getSpecialContexte(short type);


    public GrilleList getGrilleList();

    public Grille getGrille(String grilleName);


    public Grille getGrilleDesFamilles();

    public Atlas getAtlas();

    public void addStructureListener(StructureListener structureListener);

    public void removeStructureListener(StructureListener structureListener);

}
