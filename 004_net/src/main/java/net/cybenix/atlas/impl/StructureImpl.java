package net.cybenix.atlas.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasEditor;
import net.cybenix.atlas.event.StructureEvent;
import net.cybenix.atlas.event.StructureListener;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.ExistingGrilleNameException;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.GrilleEditor;
import net.cybenix.atlas.structure.GrilleList;
import net.cybenix.atlas.structure.InvalidGrilleNameException;
import net.cybenix.atlas.structure.Structure;
import net.cybenix.atlas.structure.StructureEditor;
import net.cybenix.atlas.structure.StructureUtils;
import net.ixsavex.util.text.Label;

/**
 * The grilles of an atlas in creation order, the grille des familles (code 7) and the two special
 * contextes: hors grille (code 5, no grille) and sans famille (code 6, in the grille des
 * familles but not one of its contextes).
 */
class StructureImpl implements Structure {

    private final AtlasImpl atlas;
    private final TermCoder termCoder;
    private final Map<String, GrilleImpl> grilleMap = new LinkedHashMap<String, GrilleImpl>();
    private final GrilleImpl grilleDesFamilles;
    private final SpecialContexte horsgrilleContexte;
    private final SpecialContexte sansfamilleContexte;
    private final List<StructureListener> structureListeners = new ArrayList<StructureListener>();
    private final StructureEditor structureEditor = new StructureEditorImpl();

    StructureImpl(AtlasImpl atlas, TermCoder termCoder) {
        this.atlas = atlas;
        this.termCoder = termCoder;
        // Code 7 is set here by hand. TermCoder hands out new codes from 9 up, so it never gives
        // this code to a created grille. The empty name keeps this grille out of grilleMap.
        grilleDesFamilles = new GrilleImpl(this, "", 7, termCoder);
        termCoder.setTerm(7, grilleDesFamilles);
        // Hors grille has no grille (null). Sans famille points to the grille des familles.
        horsgrilleContexte = new SpecialContexte(5, null);
        termCoder.setTerm(5, horsgrilleContexte);
        sansfamilleContexte = new SpecialContexte(6, grilleDesFamilles);
        termCoder.setTerm(6, sansfamilleContexte);
    }

    @Override
    public Atlas getAtlas() {
        return atlas;
    }

    AtlasEditor getAtlasEditor() {
        return atlas.getAtlasEditor();
    }

    StructureEditor getStructureEditor() {
        return structureEditor;
    }

    @Override
    public Contexte getSpecialContexte(short type) {
        // Any other type gives null, including 7: that code is a grille, not a contexte.
        switch (type) {
            case 5:
                return horsgrilleContexte;
            case 6:
                return sansfamilleContexte;
            default:
                return null;
        }
    }

    @Override
    public GrilleList getGrilleList() {
        // Returns a snapshot in creation order. The grille des familles is not in grilleMap, so it
        // is never listed here.
        return StructureUtils.toGrilleList(grilleMap.values().toArray(new Grille[0]));
    }

    @Override
    public Grille getGrille(String grilleName) {
        // The empty name is reserved for the grille des familles. A null name throws
        // NullPointerException.
        if (grilleName.length() == 0) {
            return grilleDesFamilles;
        }
        return grilleMap.get(grilleName);
    }

    @Override
    public Grille getGrilleDesFamilles() {
        return grilleDesFamilles;
    }

    @Override
    public void addStructureListener(StructureListener structureListener) {
        // A listener is registered at most once, so it gets each event once.
        if (!structureListeners.contains(structureListener)) {
            structureListeners.add(structureListener);
        }
    }

    @Override
    public void removeStructureListener(StructureListener structureListener) {
        structureListeners.remove(structureListener);
    }

    /**
     * Default labels of a special contexte (type 5 or 6).
     */
    void setSpecialContexteLibs(short type, Label[] labels) {
        // For a type other than 5 or 6 this is null, and the first label then throws
        // NullPointerException.
        SpecialContexte contexte = (SpecialContexte) getSpecialContexte(type);
        for (Label label : labels) {
            contexte.putLabel(label);
        }
    }

    void setGrilledesfamillesLibs(Label[] labels) {
        for (Label label : labels) {
            grilleDesFamilles.putLabel(label);
        }
    }

    void fireContexteCreated(Contexte contexte) {
        // Listeners are called in registration order. One that adds or removes listeners during
        // the call can make the loop throw ConcurrentModificationException.
        StructureEvent event = new StructureEvent(this, contexte);
        for (StructureListener listener : structureListeners) {
            listener.contexteCreated(event);
        }
    }

    void fireContexteRemoved(Contexte contexte) {
        StructureEvent event = new StructureEvent(this, contexte);
        for (StructureListener listener : structureListeners) {
            listener.contexteRemoved(event);
        }
    }

    void fireActiveChanged(Contexte contexte, boolean oldActive) {
        StructureEvent event = new StructureEvent(this, contexte, oldActive);
        for (StructureListener listener : structureListeners) {
            listener.activeChanged(event);
        }
    }

    void fireChildIndexChanged(Contexte contexte, int oldIndex) {
        StructureEvent event = new StructureEvent(this, contexte, oldIndex);
        for (StructureListener listener : structureListeners) {
            listener.childIndexChanged(event);
        }
    }

    void fireParentChanged(Contexte contexte, Contexte oldParent) {
        StructureEvent event = new StructureEvent(this, contexte, oldParent);
        for (StructureListener listener : structureListeners) {
            listener.parentChanged(event);
        }
    }

    private void fireGrilleCreated(Grille grille) {
        StructureEvent event = new StructureEvent(this, grille);
        for (StructureListener listener : structureListeners) {
            listener.grilleCreated(event);
        }
    }

    private void fireGrilleRemoved(Grille grille) {
        StructureEvent event = new StructureEvent(this, grille);
        for (StructureListener listener : structureListeners) {
            listener.grilleRemoved(event);
        }
    }


    private class StructureEditorImpl implements StructureEditor {

        /**
         * The grille des familles and a grille that still has contextes are not removed.
         */
        @Override
        public boolean removeGrille(Grille grille) {
            // The grille des familles is never removed.
            if (StructureUtils.isGrilleDesFamilles(grille)) {
                return false;
            }
            GrilleImpl grilleImpl = grilleMap.get(grille.getGrilleName());
            // Identity check: a grille from another structure with the same name is refused.
            if ((grilleImpl == null) || (grilleImpl != grille)) {
                return false;
            }
            // A grille that still holds first-level contextes is refused.
            if (grille.getFirstLevelContexteList().getContexteCount() > 0) {
                return false;
            }
            // The grille is removed from the map and its code is freed before the event, so
            // listeners see the structure without it. A freed code is never handed out again.
            grilleMap.remove(grille.getGrilleName());
            termCoder.setTerm(grille.getCode(), null);
            fireGrilleRemoved(grille);
            return true;
        }

        /**
         * A grille name follows the rules of an idctxt (not empty, no surrounding spaces).
         */
        @Override
        public GrilleEditor createGrille(String grilleName) throws ExistingGrilleNameException, InvalidGrilleNameException {
            if (StructureUtils.checkValidity(grilleName) < 0) {
                throw new InvalidGrilleNameException(grilleName);
            }
            if (grilleMap.containsKey(grilleName)) {
                throw new ExistingGrilleNameException(grilleName);
            }
            // Codes only grow, so a grille created after a removal never reuses the removed
            // grille's code.
            int code = termCoder.getNewCode();
            GrilleImpl grille = new GrilleImpl(StructureImpl.this, grilleName, code, termCoder);
            // The grille goes into the map and the TermCoder before the event, so listeners can
            // already find it by name and by code.
            grilleMap.put(grilleName, grille);
            termCoder.setTerm(code, grille);
            fireGrilleCreated(grille);
            return grille.getGrilleEditor();
        }

        @Override
        public GrilleEditor getGrilleEditor(Grille grille) {
            // This is matched by identity first: its empty name is not a key of grilleMap, and the
            // check below would throw.
            if (grille == grilleDesFamilles) {
                return grilleDesFamilles.getGrilleEditor();
            }
            GrilleImpl grilleImpl = grilleMap.get(grille.getGrilleName());
            // A null lookup also fails this test, so a grille with an unknown name throws as well.
            if (grilleImpl != grille) {
                throw new IllegalArgumentException("grille argument does not come from this structure");
            }
            return grilleImpl.getGrilleEditor();
        }

        @Override
        public Structure getStructure() {
            return StructureImpl.this;
        }

    }


    /**
     * Hors grille (type 5) or sans famille (type 6): empty idctxt, no parent, no children,
     * always active.
     */
    private class SpecialContexte extends TermImpl implements Contexte {

        private final short type;
        private final Grille grille;

        private SpecialContexte(int code, Grille grille) {
            super(code);
            // The term type is the code itself, 5 or 6.
            this.type = (short) code;
            this.grille = grille;
        }

        @Override
        public Atlas getAtlas() {
            return atlas;
        }

        @Override
        public short getTermType() {
            return type;
        }

        @Override
        public ContexteList getChildren() {
            return StructureUtils.EMPTY_CONTEXTE_LIST;
        }

        @Override
        public Contexte getParent() {
            return null;
        }

        @Override
        public int getChildIndex() {
            // -1 because a special contexte is never a child of another contexte.
            return -1;
        }

        @Override
        public String getIdctxt() {
            return "";
        }

        @Override
        public Grille getGrille() {
            return grille;
        }

        @Override
        public boolean isActive() {
            return true;
        }

    }

}
