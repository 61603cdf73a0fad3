package net.cybenix.atlas.ventilation;

import net.cybenix.atlas.Term;

/**
 * Node of a ventilation tree: getParent goes up, getChildren goes down, and each node holds its
 * own liaisons.
 */
public interface Secteur {

    public SecteurList getChildren();

    public Secteur getParent();

    public LiaisonList getLiaisonList();

    public Term getSecteurTerm();

    public boolean isActive();

    public Ventilation getVentilation();

    /**
     * Index sous forme de code ventilation
     */
    public int getVentilationCode();

    /**
     * Index du secteur par rapport à ses frères
     */
    public int getIndex();

    public int getProfondeur();

    public ColorStyle getColorStyle();

}
