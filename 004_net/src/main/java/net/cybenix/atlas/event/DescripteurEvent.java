/*
 * Reports a change to a Descripteur, with the Descripteurs collection as the source. That
 * collection is read from the descripteur itself in both constructors, so the descripteur must not
 * be null.
 */
package net.cybenix.atlas.event;

import java.util.EventObject;

import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.Descripteurs;
import net.cybenix.atlas.structure.Contexte;

public class DescripteurEvent extends EventObject {
    
    private Descripteur descripteur;
    /**
     * Set only by the two-argument constructor, meant for a family change; null for events built
     * with the one-argument constructor.
     */
    private Contexte oldFamille;

    public DescripteurEvent(Descripteur descripteur){
        super(descripteur.getDescripteurs());
        this.descripteur = descripteur;
    }
    
    public DescripteurEvent(Descripteur descripteur, Contexte oldFamille){
        super(descripteur.getDescripteurs());
        this.descripteur = descripteur;
        this.oldFamille = oldFamille;
    }

    public Descripteurs getDescripteurs(){
        return (Descripteurs) getSource();
    }

    public Descripteur getDescripteur(){
        return descripteur;
    }    
    
    public Contexte getOldFamille(){
        return oldFamille;
    }
}
