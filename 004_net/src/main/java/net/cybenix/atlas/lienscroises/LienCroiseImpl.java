/*
 * Holds a term and its two descripteurs, central and bordure, which are fixed at construction. It
 * also holds a position that code in this package sets afterwards.
 */
package net.cybenix.atlas.lienscroises;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;

class LienCroiseImpl implements LienCroise {

    private final Term term;
    private final Descripteur descripteurCentral;
    private final Descripteur descripteurBordure;
    /**
     * Position is 0 until setPosition is called, and only classes in this package can change it.
     */
    private short position;

    LienCroiseImpl(Term term,
            Descripteur descripteurCentral,
            Descripteur descripteurBordure) {
        this.descripteurBordure = descripteurBordure;
        this.descripteurCentral = descripteurCentral;
        this.term = term;
    }

    @Override
    public Term getTerm() {
        return term;
    }

    @Override
    public Descripteur getDescripteurCentral() {
        return descripteurCentral;
    }

    @Override
    public Descripteur getDescripteurBordure() {
        return descripteurBordure;
    }

    @Override
    public short getPosition() {
        return position;
    }

    void setPosition(short position) {
        this.position = position;
    }

}
