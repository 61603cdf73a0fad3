package net.cybenix.atlas.wrapper;

import javax.swing.ListModel;

import net.cybenix.atlas.ventilation.VentilationName;

/**
 * Gives the ventilation editor its list of selectable ventilations, and a lookup from a
 * VentilationName back to its display item.
 */
public interface VentilationNameItemManager {

    /**
     * Retourne le modèle de liste hiérarchisée avec les ventilations nommées possibles
     * dans l'éditeur de ventilation, soit les ventilations statiques (Naturelles, Complètes, ByFamille),
     * soit les ventilations correspondant aux groupes éligibles.
     */
    public ListModel getVentilationNameItemListModel();

    /**
     * Retourne le VentilationNameItem correspondant au VentilationName
     */
    public VentilationNameItem getVentilationNameItem(VentilationName ventilationName);


}
