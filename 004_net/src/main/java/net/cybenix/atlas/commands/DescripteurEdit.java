package net.cybenix.atlas.commands;

import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.structure.Contexte;

/**
 * Classe qui permet de stocker (de façon légère) les changements opérés 
 * sur un descripteur.
 */
public class DescripteurEdit extends TermEdit {

    private Descripteur descripteur;
    private Contexte familleContexte;
    
    /**
     * The descripteur is fixed here and has no setter. The family context stays null until
     * setFamilleContexte is called.
     */
    public DescripteurEdit(Descripteur descripteur) {
        this.descripteur = descripteur;
    }


    /**
     * Renvoie le contexte de famille stocké pour ce descripteur.
     */
    public Contexte getFamilleContexte() {
        return familleContexte;
    }
    
    

    /**
     *  Stocke le contexte de famille du descripteur.
     */
    public void setFamilleContexte(Contexte familleContexte) {
        this.familleContexte = familleContexte;
    }


    public Descripteur getDescripteur() {
        return descripteur;
    }

}
