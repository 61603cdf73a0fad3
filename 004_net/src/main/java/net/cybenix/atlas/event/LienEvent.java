/*
 * Describes one change to a Liens collection: a link added or removed, a link's index moved, a
 * context changed, or a descripteur added to or removed from a structural link. The private
 * constructor sets the source, the type code and the link. Each static factory then fills in only
 * the fields its case needs and leaves the rest at 0 or null. Listeners read getLienEventType and
 * the getters that match it.
 */
package net.cybenix.atlas.event;

import java.util.EventObject;

import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.liens.Lien;
import net.cybenix.atlas.liens.LienHierarchique;
import net.cybenix.atlas.liens.LienStructurel;
import net.cybenix.atlas.liens.LienSymetrique;
import net.cybenix.atlas.liens.Liens;
import net.cybenix.atlas.structure.Contexte;

public class LienEvent extends EventObject {

    public static final short LIEN_REMOVED = 1;
    public static final short LIEN_ADDED = 2;
    public static final short INDEX_CHANGED = 3;
    public static final short CONTEXTE_CHANGED = 4;
    /**
     * Has the same value 4 as CONTEXTE_CHANGED, so comparing getLienEventType cannot separate a
     * descripteur addition from a context change.
     */
    public static final short DESCRIPTEUR_ADDED = 4;  // en fait on considère que c'est le même type de modification
    private short lienEventType;
    
    private Lien lien;
    private int oldIndex;
    private int newIndex;
    private int descripteurInLienStructurelIndex;
    private Descripteur removedDescripteur;
    private Contexte oldContexte;
    private int oldContexteIndex;

    /**
     * Private, so an event can only be built through the static factories below, each pairing a
     * type code with its fields.
     */
    private LienEvent(Liens liens, short lienEventType, Lien lien){
        super(liens);
        this.lienEventType = lienEventType;
        this.lien = lien;
     }
    
    
    /**
     * Uses the CONTEXTE_CHANGED code, which equals DESCRIPTEUR_ADDED. The index is the
     * descripteur's position in the structural link; oldIndex and newIndex stay at 0.
     */
    public static LienEvent createDescripteurAddedEvent(Liens liens, LienStructurel lienStructurel, int index){
        LienEvent lienEvent = new LienEvent(liens, CONTEXTE_CHANGED, lienStructurel);
        lienEvent.descripteurInLienStructurelIndex = index;
        return lienEvent;
    }
    
     /**
      * Also typed CONTEXTE_CHANGED. The removed descripteur and its former position go into
      * removedDescripteur and oldIndex, so a non-null getRemovedDescripteur is what marks a
      * removal.
      */
     public static LienEvent createDescripteurRemovedEvent(Liens liens, LienStructurel lienStructurel, Descripteur removedDescripteur, int oldIndex){
        LienEvent lienEvent = new LienEvent(liens, CONTEXTE_CHANGED, lienStructurel);
        lienEvent.oldIndex = oldIndex;
        lienEvent.removedDescripteur = removedDescripteur;
        return lienEvent;
    }
    
    /**
     * This overload and the next have identical bodies, one for structural and one for
     * hierarchical links; moving a link from 2 to 5 gives oldIndex 2 and newIndex 5.
     */
    public static LienEvent createIndexChangedEvent(Liens liens, LienStructurel lien, int oldIndex, int newIndex){
        LienEvent lienEvent = new LienEvent(liens, INDEX_CHANGED, lien);
        lienEvent.oldIndex = oldIndex;
        lienEvent.newIndex = newIndex;
        return lienEvent;
    }

    public static LienEvent createIndexChangedEvent(Liens liens, LienHierarchique lien, int oldIndex, int newIndex){
        LienEvent lienEvent = new LienEvent(liens, INDEX_CHANGED, lien);
        lienEvent.oldIndex = oldIndex;
        lienEvent.newIndex = newIndex;
        return lienEvent;
    }   
        
    /**
     * Hierarchical additions record their position, while the symmetric overload below leaves
     * newIndex at 0.
     */
    public static LienEvent createLienAddedEvent(Liens liens, LienHierarchique lien, int newIndex){
        LienEvent lienEvent = new LienEvent(liens, LIEN_ADDED, lien);
        lienEvent.newIndex = newIndex;
        return lienEvent;
    }    
    
    public static LienEvent createLienAddedEvent(Liens liens, LienSymetrique lien){
        LienEvent lienEvent = new LienEvent(liens, LIEN_ADDED, lien);
        return lienEvent;
    }
    
    /**
     * oldContexteIndex and oldContexte describe the context before the change; oldIndex and
     * newIndex are left at 0.
     */
    public static LienEvent createContexteChangedEvent(Liens liens, LienSymetrique lien, int oldContexteIndex, Contexte oldContexte){
        LienEvent lienEvent = new LienEvent(liens, CONTEXTE_CHANGED, lien);
        lienEvent.oldContexte = oldContexte;
        lienEvent.oldContexteIndex = oldContexteIndex;
        return lienEvent;
    }      
    
    public static LienEvent createLienRemovedEvent(Liens liens, LienSymetrique lien){
        LienEvent lienEvent = new LienEvent(liens, LIEN_REMOVED, lien);
        return lienEvent;
    }    
    
    /**
     * Hierarchical removals record the former position in oldIndex, while the symmetric overload
     * above leaves it at 0.
     */
    public static LienEvent createLienRemovedEvent(Liens liens, LienHierarchique lien, int oldIndex){
        LienEvent lienEvent = new LienEvent(liens, LIEN_REMOVED, lien);
        lienEvent.oldIndex = oldIndex;
        return lienEvent;
    }
    
    public Liens getLiens() {
        return (Liens) getSource();
    }

    public Lien getLien() {
        return lien;
    }

    public short getLienEventType() {
        return lienEventType;
    }
    
    /**
     * Returns 0 when the factory did not set it, which this getter alone cannot tell apart from a
     * real index 0.
     */
    public int getOldIndex() {
        return oldIndex;
    }
    
    public int getNewIndex() {
        return newIndex;
    }

    public Descripteur getRemovedDescripteur(){
        return removedDescripteur;
    }
    
    public Contexte getOldContexte() {
        return oldContexte;
    }

     public int getOldContexteIndex() {
        return oldContexteIndex;
    }
    
}
