/*
 * Describes a change in a Structure: a Contexte or Grille being created or removed, or a change to
 * a Contexte's parent, child index, colour or active flag. Each constructor sets the Structure as
 * the source, plus the object concerned and, where it applies, the previous value. Fields a
 * constructor does not set keep their defaults.
 */
package net.cybenix.atlas.event;

import java.awt.Color;
import java.util.EventObject;

import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.Structure;

public class StructureEvent extends EventObject {
 
    private Contexte contexte;
    private Contexte oldParent;
    private Grille grille;
    /**
     * Starts at -1, so getOldChildIndex returns -1 for any event not built with the child-index
     * constructor.
     */
    private int oldChildIndex = -1;
    /**
     * Set by both the Contexte and the Grille colour constructors; null for every other
     * constructor.
     */
    private Color oldColor;
    /**
     * A primitive that defaults to false, so getOldActive returns false both when the old flag was
     * false and when the event came from another constructor.
     */
    private boolean oldActive;

    /**
     * Carries only the source, so every getter except getStructure returns its default.
     */
    public StructureEvent(Structure structure) {
        super(structure);
    }
    
    public StructureEvent(Structure structure, Contexte contexte) {
        super(structure);
        this.contexte = contexte;
    }

    public StructureEvent(Structure structure, Grille grille) {
        super(structure);
        this.grille = grille;
    }
    
    public StructureEvent(Structure structure, Contexte contexte, Contexte oldParent) {
        super(structure);
        this.contexte = contexte;
        this.oldParent = oldParent;
    }
  
    public StructureEvent(Structure structure, Contexte contexte, int oldChildIndex) {
        super(structure);
        this.contexte = contexte;
        this.oldChildIndex = oldChildIndex;
    }

    public StructureEvent(Structure structure, Contexte contexte, Color oldColor) {
        super(structure);
        this.contexte = contexte;
        this.oldColor = oldColor;
    }
    
    public StructureEvent(Structure structure, Grille grille, Color oldColor) {
        super(structure);
        this.grille = grille;
        this.oldColor = oldColor;
    }

    public StructureEvent(Structure structure, Contexte contexte, boolean oldActive) {
        super(structure);
        this.contexte = contexte;
        this.oldActive = oldActive;
    }    
    
    public Structure getStructure(){
        return (Structure)getSource();
    }

    public Contexte getContexte(){
        return contexte;
    }

    public Contexte getOldParent(){
        return oldParent;
    }
    
    public Grille getGrille(){
        return grille;
    }

    public int getOldChildIndex(){
        return oldChildIndex;
    }
    
    public Color getOldColor(){
        return oldColor;
    }

    public boolean getOldActive(){
        return oldActive;
    }
    
}
