/*
 * Static helpers over a session's Navigation: they read the working language, render a navigation
 * unit's root as a short string key, and scan a grille or contexte by pointing a copy of the
 * navigation at each child term in turn. Each scan works on a new Navigation built from the
 * caller's, so changeVentilationRoot never moves the caller's own navigation, and the copy is
 * unbound before the list is returned. Every unit collected is snapshotted through clone, because
 * the copy's current unit is read again at each step of the loop.
 */
package net.cybenix.atlas.session;

import java.util.ArrayList;
import java.util.List;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.DescripteurList;
import net.cybenix.atlas.descripteurs.Descripteurs;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.StructureUtils;
import net.cybenix.atlas.ventilation.Transversalite;
import net.cybenix.atlas.ventilation.Ventilation;
import net.cybenix.atlas.ventilation.VentilationName;
import net.ixsavex.util.localisation.Lang;

public class NavigationUtils implements SessionConfKeys {

    private NavigationUtils() {
    }

    public static Lang getWorkingLang(Navigation navigation) {
        // Reads the same key as SC_LANG_CURRENT, written here as a literal.
        return navigation.getSession().getSessionConf().getLang("lang.current");
    }

    public static String toString(NavigationUnit navigationUnit) {
        StringBuilder buf = new StringBuilder();
        // Builds "d-" plus the iddesc for a descripteur root, "c-" plus grille name, "-" and
        // idctxt for a contexte root, and "null" when there is no root; a root of any other Term
        // type yields an empty string. For example a contexte with idctxt 7 in a grille named geo
        // gives "c-geo-7".
        Term terme = navigationUnit.getVentilation().getRoot();
        if (terme != null) {
            if (terme instanceof Descripteur) {
                buf.append("d-");
                buf.append(((Descripteur) terme).getIddesc().toString());
            } else if (terme instanceof Contexte) {
                Contexte contexte = (Contexte) terme;
                buf.append("c-");
                buf.append(contexte.getGrille().getGrilleName());
                buf.append("-");
                buf.append(contexte.getIdctxt());
            }
        } else {
            buf.append("null");
        }
        return buf.toString();
    }

    /**
     * Returns one snapshot unit per first-level contexte of the grille, in list order, each taken
     * after rooting the copied navigation on that contexte; an empty first-level list gives an
     * empty result.
     */
    public static List<NavigationUnit> balaie(Navigation navigation, Grille grille) {
        Navigation clone = new Navigation(navigation);
        List<NavigationUnit> liste = new ArrayList<NavigationUnit>();
        ContexteList contexteList = grille.getFirstLevelContexteList();
        int contexteCount = contexteList.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            Contexte contexte = contexteList.getContexte(i);
            clone.changeVentilationRoot(contexte);
            liste.add(clone(clone.getCurrentNavigationUnit()));
        }
        clone.unbind();
        return liste;
    }

    public static List<NavigationUnit> balaie(Navigation navigation, Contexte contexte) {
        Navigation clone = new Navigation(navigation);
        List<NavigationUnit> liste;
        // A famille or sans-famille contexte is scanned through the descripteurs it holds, and any
        // other contexte through its child contextes.
        if (StructureUtils.isFamilleOrSansfamille(contexte)) {
            liste = balaieFamille(clone, contexte);
        } else {
            liste = balaieContexte(clone, contexte);
        }
        clone.unbind();
        return liste;
    }

    private static List<NavigationUnit> balaieFamille(Navigation clone, Contexte famille) {
        List<NavigationUnit> liste = new ArrayList<NavigationUnit>();
        Descripteurs descripteurs = clone.getSession().getAtlas().getDescripteurs();
        // Asks the atlas's descripteurs for those in this famille, and the copy is rooted on each
        // of them in turn.
        DescripteurList descripteurList = descripteurs.getInFamilleDescripteurList(famille);
        int descripteurCount = descripteurList.getDescripteurCount();
        for (int i = 0; i < descripteurCount; i++) {
            clone.changeVentilationRoot(descripteurList.getDescripteur(i));
            liste.add(clone(clone.getCurrentNavigationUnit()));
        }
        return liste;
    }

    private static List<NavigationUnit> balaieContexte(Navigation clone, Contexte contexteParent) {
        List<NavigationUnit> liste = new ArrayList<NavigationUnit>();
        // Only direct children are visited, not deeper levels.
        ContexteList contexteList = contexteParent.getChildren();
        int contexteCount = contexteList.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            clone.changeVentilationRoot(contexteList.getContexte(i));
            liste.add(clone(clone.getCurrentNavigationUnit()));
        }
        return liste;
    }

    /**
     * Wraps the unit in a CloneNavigationUnit, which reads ventilation, name and transversalite
     * once, here, and returns those same references afterwards.
     */
    public static NavigationUnit clone(NavigationUnit navigationUnit) {
        NavigationUnit nav = new CloneNavigationUnit(navigationUnit);
        return nav;
    }


    private static class CloneNavigationUnit implements NavigationUnit {

        private final Ventilation ventilation;
        private final Transversalite transversalite;
        private final VentilationName ventilationName;

        private CloneNavigationUnit(NavigationUnit navigationUnit) {
            ventilation = navigationUnit.getVentilation();
            ventilationName = navigationUnit.getVentilationName();
            transversalite = navigationUnit.getTransversalite();
        }

        @Override
        public VentilationName getVentilationName() {
            return ventilationName;
        }

        @Override
        public Transversalite getTransversalite() {
            return transversalite;
        }

        @Override
        public Ventilation getVentilation() {
            return ventilation;
        }
    }
}
