/*
 * Describes a sector's link to a term: the source Lien and its index in it, the owning Secteur, a
 * ventilation code, and a position among the three short constants.
 */
package net.cybenix.atlas.ventilation;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.liens.Lien;

public interface Liaison {

    public final static short POSITION_AVAL = 1;
    public final static short POSITION_EGAL = 2;
    public final static short POSITION_AMONT = 3;


    public Term getTerm();

    public Lien getLien();

    public Secteur getSecteur();

    public int getVentilationCode();

    public short getPosition();

    public int getIndexInLien();


}
