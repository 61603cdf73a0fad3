package fr.belradex.bdfext.desmoservice.atlas;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.Term;
import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.text.Labels;

/**
 * A term of a BdfAtlas read from its motcle: labels and attributes are the motcle's, the code is
 * the motcle id times ten plus the term type.
 */
abstract class BdfTerm implements Term {

    /**
     * These fields are package-visible so that subclasses and BdfAtlas can read the motcle and the
     * atlas directly.
     */
    final BdfAtlas bdfAtlas;
    final Motcle motcle;
    private final short type;
    private final int code;

    BdfTerm(BdfAtlas bdfAtlas, Motcle motcle, short type, int code) {
        this.bdfAtlas = bdfAtlas;
        this.motcle = motcle;
        this.type = type;
        this.code = code;
    }

    public Motcle getMotcle() {
        return motcle;
    }

    @Override
    public Atlas getAtlas() {
        return bdfAtlas;
    }

    @Override
    public int getCode() {
        // The code is fixed at construction and is not read again from the motcle.
        return code;
    }

    @Override
    public short getTermType() {
        return type;
    }

    @Override
    public Attributes getAttributes() {
        return motcle.getAttributes();
    }

    @Override
    public Labels getLabels() {
        return motcle.getLabels();
    }

}
