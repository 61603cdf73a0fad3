/*
 * Read-only view of one sector of a fan: its fan, sector, index, arc kind, two bounding vertices,
 * and the color styles for its arc and for the separator shared with the preceding sector.
 */
package net.cybenix.atlas.display.secteurs.secteurangulaire;

import net.cybenix.atlas.display.secteurs.FaisceauAngulaire;
import net.cybenix.atlas.ventilation.ColorStyle;
import net.cybenix.atlas.ventilation.Secteur;

public interface SecteurAngulaire {

    /**
     * SecteurAngulaireUtils special-cases ARC_2PI and ARC_PI and treats every other code alike.
     */
    public final static short ARC_PI = 1;
    public final static short ARC_2PI = 2;
    public final static short ARC_NORMAL = 3;
    public final static short ARC_MODULO = 4;

    public FaisceauAngulaire getFaisceauAngulaire();

    public Secteur getSecteur();

    public int getIndex();

    public short getArcType();

    public Sommet getFirstSommet();

    public Sommet getSecondSommet();

    public ColorStyle getArcColorStyle();

    public ColorStyle getSeparatorWithPreviousColorStyle();

}
