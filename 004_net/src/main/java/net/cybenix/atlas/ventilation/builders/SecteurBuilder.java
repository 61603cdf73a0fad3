/*
 * Builds a tree of mutable builders, each holding a term, its child builders and raw liaison data,
 * then turns the whole tree into read-only Secteur objects in one pass. addLiaison stores a
 * LiaisonData, but first asks an active filter about it when one is given. toSecteur walks the
 * children depth first. Each kept child gets the next free index and a depth one greater than its
 * parent, and each stored liaison is wrapped with its finished secteur. InternalSecteur is a
 * non-static inner class, so its term, active flag, ventilation code and color style are read live
 * from the builder, and setters called after toSecteur still show through.
 */
package net.cybenix.atlas.ventilation.builders;

import java.util.ArrayList;
import java.util.List;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.liens.Lien;
import net.cybenix.atlas.tools.ventilation.VentilationUtils;
import net.cybenix.atlas.ventilation.ColorStyle;
import net.cybenix.atlas.ventilation.Liaison;
import net.cybenix.atlas.ventilation.LiaisonFilter;
import net.cybenix.atlas.ventilation.Secteur;
import net.cybenix.atlas.ventilation.SecteurList;
import net.cybenix.atlas.ventilation.Ventilation;

/**
 * Collects the liaisons and the child builders of one secteur (a grille or a contexte) while a
 * ventilation is being built, then gives the finished secteur.
 */
public class SecteurBuilder {

    private final Term term;
    /**
     * Adding order is the order of children in the built secteur, apart from empty children
     * dropped by toSecteur.
     */
    private final List<SecteurBuilder> children = new ArrayList<SecteurBuilder>();
    private final List<LiaisonData> liaisons = new ArrayList<LiaisonData>();
    /**
     * Starts true and is read live by every InternalSecteur made from this builder.
     */
    private boolean active = true;
    /**
     * Stays 0, like colorStyle stays null, until its setter is called.
     */
    private int ventilationCode;
    private ColorStyle colorStyle;

    public SecteurBuilder(Term term) {
        this.term = term;
    }

    public Term getTerm() {
        return term;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setVentilationCode(int ventilationCode) {
        this.ventilationCode = ventilationCode;
    }

    public void setColorStyle(ColorStyle colorStyle) {
        this.colorStyle = colorStyle;
    }

    public void addChild(SecteurBuilder child) {
        children.add(child);
    }

    public int getChildCount() {
        return children.size();
    }

    public SecteurBuilder getChild(int index) {
        return children.get(index);
    }

    /**
     * Adds a liaison unless the filter (when there is one and it is active) refuses it.
     */
    public boolean addLiaison(LiaisonFilter liaisonFilter, Lien lien, Term liaisonTerm, short position, int indexInLien, int code) {
        // The data is built before filtering, so the filter judges exactly the values that would
        // be stored.
        LiaisonData data = new LiaisonData(lien, liaisonTerm, position, indexInLien, code);
        if ((liaisonFilter != null) && (liaisonFilter.isActive())) {
            // The filter gets a liaison whose getSecteur() returns null, because no secteur exists
            // yet, so a filter cannot rely on it.
            if (!liaisonFilter.accept(new InternalLiaison(data, null))) {
                return false;
            }
        }
        // With no filter or an inactive one, the liaison is always kept; the return value tells
        // the caller whether it was stored.
        liaisons.add(data);
        return true;
    }

    /**
     * Null when ignoreEmpty is set and neither this secteur nor its descendants hold a liaison.
     */
    public Secteur toSecteur(Ventilation ventilation, int index, boolean ignoreEmpty) {
        // The root has no parent and depth 0; only its index comes from the caller.
        return toSecteur(ventilation, null, index, 0, ignoreEmpty);
    }

    private InternalSecteur toSecteur(Ventilation ventilation, InternalSecteur parent, int index, int profondeur, boolean ignoreEmpty) {
        // The secteur is created before its children so that they can point to it as parent; its
        // children and liaisons are filled in afterwards.
        InternalSecteur secteur = new InternalSecteur(ventilation, parent, index, profondeur);
        List<Secteur> childList = new ArrayList<Secteur>();
        for (SecteurBuilder child : children) {
            // Passing childList.size() keeps indexes dense when children are dropped: with
            // children A (empty), B and C and ignoreEmpty set, B gets index 0 and C index 1.
            InternalSecteur childSecteur = child.toSecteur(ventilation, secteur, childList.size(), profondeur + 1, ignoreEmpty);
            if (childSecteur != null) {
                childList.add(childSecteur);
            }
        }
        // A secteur with no liaison but at least one kept child survives. A null return keeps this
        // one out of its parent's list. When ignoreEmpty is false, nothing is dropped.
        if (ignoreEmpty && childList.isEmpty() && liaisons.isEmpty()) {
            return null;
        }
        secteur.children = VentilationUtils.toSecteurList(childList);
        // Each stored liaison is wrapped again with the finished secteur as owner, in adding
        // order.
        Liaison[] array = new Liaison[liaisons.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = new InternalLiaison(liaisons.get(i), secteur);
        }
        secteur.liaisonList = VentilationUtils.toLiaisonList(array);
        return secteur;
    }


    /**
     * Holds the arguments of addLiaison as given; the code passed there becomes the liaison's
     * ventilation code.
     */
    private static class LiaisonData {

        private final Lien lien;
        private final Term term;
        private final short position;
        private final int indexInLien;
        private final int code;

        private LiaisonData(Lien lien, Term term, short position, int indexInLien, int code) {
            this.lien = lien;
            this.term = term;
            this.position = position;
            this.indexInLien = indexInLien;
            this.code = code;
        }

    }


    /**
     * A liaison view bound to a secteur. The same LiaisonData backs both the temporary wrapper
     * shown to the filter and the final one.
     */
    private static class InternalLiaison implements Liaison {

        private final LiaisonData data;
        private final Secteur secteur;

        private InternalLiaison(LiaisonData data, Secteur secteur) {
            this.data = data;
            this.secteur = secteur;
        }

        @Override
        public Term getTerm() {
            return data.term;
        }

        @Override
        public Lien getLien() {
            return data.lien;
        }

        @Override
        public Secteur getSecteur() {
            return secteur;
        }

        @Override
        public int getVentilationCode() {
            return data.code;
        }

        @Override
        public short getPosition() {
            return data.position;
        }

        @Override
        public int getIndexInLien() {
            return data.indexInLien;
        }

    }


    private class InternalSecteur implements Secteur {

        private final Ventilation ventilation;
        private final Secteur parent;
        private final int index;
        private final int profondeur;
        /**
         * Not final because toSecteur assigns it, and liaisonList, only once all children have
         * been built.
         */
        private SecteurList children;
        private net.cybenix.atlas.ventilation.LiaisonList liaisonList;

        private InternalSecteur(Ventilation ventilation, Secteur parent, int index, int profondeur) {
            this.ventilation = ventilation;
            this.parent = parent;
            this.index = index;
            this.profondeur = profondeur;
        }

        @Override
        public SecteurList getChildren() {
            return children;
        }

        @Override
        public Secteur getParent() {
            return parent;
        }

        @Override
        public net.cybenix.atlas.ventilation.LiaisonList getLiaisonList() {
            return liaisonList;
        }

        @Override
        public Term getSecteurTerm() {
            return term;
        }

        @Override
        public boolean isActive() {
            return active;
        }

        @Override
        public Ventilation getVentilation() {
            return ventilation;
        }

        @Override
        public int getVentilationCode() {
            return ventilationCode;
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public int getProfondeur() {
            return profondeur;
        }

        @Override
        public ColorStyle getColorStyle() {
            return colorStyle;
        }

    }

}
