/*
 * Exposes the grilles and the special contextes of an atlas, working out the grille list from the
 * grille thesaurus on each call. Name lookups and motcle-to-grille lookups go through BdfAtlas.
 * The two special contextes are created once in the constructor, and the same instances are
 * returned on every request. SpecialContexte is an inner class, so it reaches the enclosing
 * structure's atlas and its grille des familles.
 */
package fr.belradex.bdfext.desmoservice.atlas;

import java.util.ArrayList;
import java.util.List;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.event.StructureListener;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.GrilleList;
import net.cybenix.atlas.structure.Structure;
import net.cybenix.atlas.structure.StructureUtils;
import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.text.Labels;

/**
 * The structure of a BdfAtlas: its grilles are the root motcles of the grille thesaurus under the
 * atlas prefix, its grille des familles the root of the famille thesaurus named like the atlas.
 * The special contextes hors grille (5) and sans famille (6) have no motcle. Listeners are not
 * kept (nothing fires).
 */
public class BdfStructure implements Structure {

    private final BdfAtlas bdfAtlas;
    private final SpecialContexte horsgrilleContexte;
    private final SpecialContexte sansfamilleContexte;

    BdfStructure(BdfAtlas bdfAtlas) {
        this.bdfAtlas = bdfAtlas;
        this.horsgrilleContexte = new SpecialContexte((short) 5);
        this.sansfamilleContexte = new SpecialContexte((short) 6);
    }

    @Override
    public Contexte getSpecialContexte(short type) {
        // Any type other than 5 or 6 gives null.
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
        List<Grille> list = new ArrayList<Grille>();
        // Only first-level motcles whose idalpha starts with the atlas prefix become grilles, so
        // motcles under another prefix are left out. The list keeps the thesaurus order.
        for (Motcle motcle : bdfAtlas.grilleThesaurus.getFirstLevelList()) {
            if (motcle.getIdalpha().startsWith(bdfAtlas.atlasPrefix)) {
                list.add(bdfAtlas.getBdfGrille(motcle));
            }
        }
        return StructureUtils.toGrilleList(list.toArray(new Grille[list.size()]));
    }

    @Override
    public Grille getGrille(String grilleName) {
        return bdfAtlas.getGrille(grilleName);
    }

    /**
     * Null when the famille thesaurus has no root motcle of the atlas name.
     */
    @Override
    public Grille getGrilleDesFamilles() {
        // Looked up by the atlas motcle's idalpha. A motcle found there that has a parent is not a
        // root and is refused.
        Motcle motcle = bdfAtlas.familleThesaurus.getMotcleByIdalpha(bdfAtlas.atlasMotcle.getIdalpha());
        if ((motcle == null) || (motcle.getParent() != null)) {
            return null;
        }
        return bdfAtlas.getBdfGrille(motcle);
    }

    @Override
    public Atlas getAtlas() {
        return bdfAtlas;
    }

    @Override
    public void addStructureListener(StructureListener structureListener) {
    }

    @Override
    public void removeStructureListener(StructureListener structureListener) {
    }


    private class SpecialContexte implements Contexte, Term {

        private final short type;

        private SpecialContexte(short type) {
            this.type = type;
        }

        @Override
        public Atlas getAtlas() {
            return bdfAtlas;
        }

        @Override
        public int getCode() {
            // The code is the type itself. BdfDescripteurs compares familles by code, so a
            // descripteur without famille falls back to the sans famille contexte and matches it
            // through this value.
            return type;
        }

        @Override
        public short getTermType() {
            return type;
        }

        @Override
        public Attributes getAttributes() {
            return AttributeUtils.EMPTY_ATTRIBUTES;
        }

        @Override
        public Labels getLabels() {
            // A fresh empty Labels is built on each call.
            return new Labels(java.util.List.of());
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
            // It sits in no child list, hence -1.
            return -1;
        }

        @Override
        public String getIdctxt() {
            return "";
        }

        /**
         * Hors grille has none; sans famille is in the grille des familles.
         */
        @Override
        public Grille getGrille() {
            if (type == 5) {
                return null;
            }
            // This may itself be null when the famille thesaurus has no root motcle named like the
            // atlas.
            return getGrilleDesFamilles();
        }

        @Override
        public boolean isActive() {
            return true;
        }

    }

}
