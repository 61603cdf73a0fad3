package net.cybenix.atlas.impl;

import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.liens.LienSymetrique;
import net.cybenix.atlas.structure.Contexte;

/**
 * Two sides (0 and 1), each a descripteur in a contexte; only the contextes can change.
 */
class LienSymetriqueImpl implements LienSymetrique {

    private final Descripteur[] descripteurs;
    private final Contexte[] contextes;

    /**
     * Side 0 is descripteur1 in contexte1 and side 1 is descripteur2 in contexte2. The
     * descripteurs are fixed; only setContexte can change a side.
     */
    LienSymetriqueImpl(Descripteur descripteur1, Contexte contexte1, Descripteur descripteur2, Contexte contexte2) {
        this.descripteurs = new Descripteur[]{descripteur1, descripteur2};
        this.contextes = new Contexte[]{contexte1, contexte2};
    }

    @Override
    public int getDescripteurCount() {
        return 2;
    }

    @Override
    public Descripteur getDescripteur(int index) {
        // Any index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
        return descripteurs[index];
    }

    @Override
    public Contexte getContexte(int index) {
        return contextes[index];
    }

    /**
     * Package-private, so only this package can move one side of the link to another contexte.
     */
    void setContexte(int index, Contexte contexte) {
        contextes[index] = contexte;
    }

}
