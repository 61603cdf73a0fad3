/*
 * Static helpers, reachable through a singleton, that populate a VentilationBuilder or
 * DefaultVentilation. One helper lays out every grille of the atlas structure with its full
 * contexte tree, plus an optional hors-grille sector. Another starts from a single grille or
 * contexte. Each SecteurBuilder draws a code from the builder's counter in creation order and
 * takes a colour style from its own contexte, its parent or its grille. The addLiaisonsNaturelles
 * overloads turn a contexte's or descripteur's liens into liaisons. Three fixed LienDeduit
 * instances are also exposed.
 */
package net.cybenix.atlas.tools.ventilation;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.liens.LienDeduit;
import net.cybenix.atlas.liens.LienHierarchique;
import net.cybenix.atlas.liens.LienHierarchiqueGroup;
import net.cybenix.atlas.liens.LienHierarchiqueGroupList;
import net.cybenix.atlas.liens.LienHierarchiqueList;
import net.cybenix.atlas.liens.LienStructurel;
import net.cybenix.atlas.liens.LienStructurelList;
import net.cybenix.atlas.liens.LienSymetrique;
import net.cybenix.atlas.liens.LienSymetriqueList;
import net.cybenix.atlas.liens.Liens;
import net.cybenix.atlas.liens.LiensUtils;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.GrilleList;
import net.cybenix.atlas.structure.Structure;
import net.cybenix.atlas.structure.StructureUtils;
import net.cybenix.atlas.ventilation.ColorStyle;
import net.cybenix.atlas.ventilation.builders.DefaultVentilation;
import net.cybenix.atlas.ventilation.builders.SecteurBuilder;

public final class VentilationBuilderUtils {

    /**
     * The only instance, since the constructor is private. DefaultVentilationFactory binds it as
     * "utils" in ventilation scripts.
     */
    public final static VentilationBuilderUtils UNIQUE_INSTANCE = new VentilationBuilderUtils();

    /**
     * Shared instances that carry nothing but a position value.
     */
    public final static LienDeduit LIENDEDUIT_AVAL = new DefaultLienDeduit((short) 1);
    public final static LienDeduit LIENDEDUIT_AMONT = new DefaultLienDeduit((short) 3);
    public final static LienDeduit LIENDEDUIT_EGAL = new DefaultLienDeduit((short) 2);

    private VentilationBuilderUtils() {

    }

    /**
     * Builds one inactive top-level sector per grille, in grille-list order. Because a grille
     * takes its code before initChildren numbers its contextes, numbering is preorder: the first
     * grille gets 1, its first contexte 2, that contexte's children 3 and up, and then the next
     * grille follows. Unless ignoreHorsGrille is true, the hors-grille contexte is appended last
     * as an active sector with the final code.
     */
    public static void initVentilationComplete(VentilationBuilder ventilationBuilder, boolean ignoreHorsGrille) {
        // Resets the ventilation-level style regardless of what the builder held before.
        ventilationBuilder.setColorStyle(ColorStyle.COMPLETE_COLORSTYLE);
        Structure structure = ventilationBuilder.getVentilationParameters().getAtlas().getStructure();
        GrilleList list = structure.getGrilleList();
        int grilleCount = list.getGrilleCount();
        for (int i = 0; i < grilleCount; i++) {
            Grille grille = list.getGrille(i);
            SecteurBuilder secteurBuilder = new SecteurBuilder(grille);
            secteurBuilder.setActive(false);
            secteurBuilder.setVentilationCode(ventilationBuilder.createCode());
            secteurBuilder.setColorStyle(ventilationBuilder.getColorStyle(grille));
            initChildren(ventilationBuilder, secteurBuilder, grille.getFirstLevelContexteList());
            ventilationBuilder.addSecteurBuilder(secteurBuilder);
        }
        if (!ignoreHorsGrille) {
            Contexte horsGrille = StructureUtils.getHorsgrilleContexte(structure);
            SecteurBuilder horsGrilleBuilder = new SecteurBuilder(horsGrille);
            horsGrilleBuilder.setActive(true);
            horsGrilleBuilder.setVentilationCode(ventilationBuilder.createCode());
            horsGrilleBuilder.setColorStyle(ventilationBuilder.getColorStyle(horsGrille));
            ventilationBuilder.addSecteurBuilder(horsGrilleBuilder);
        }
    }

    /**
     * Three layouts. A grille gives one top-level sector per first-level contexte. An active
     * contexte becomes a single sector itself. An inactive contexte gives one sector per child.
     * Any start that is not a Grille is cast to Contexte, so other Term kinds throw
     * ClassCastException. Each case also sets the ventilation's colour style from the start term.
     */
    public static void initGrilleOrContexteVentilation(VentilationBuilder ventilationBuilder, Term start) {
        if (start instanceof Grille) {
            Grille grille = (Grille) start;
            ventilationBuilder.setColorStyle(ventilationBuilder.getColorStyle(grille));
            ContexteList list = grille.getFirstLevelContexteList();
            int contexteCount = list.getContexteCount();
            for (int i = 0; i < contexteCount; i++) {
                Contexte child = list.getContexte(i);
                SecteurBuilder secteurBuilder = toSecteurBuilder(ventilationBuilder, child);
                ventilationBuilder.addSecteurBuilder(secteurBuilder);
            }
        } else {
            Contexte contexte = (Contexte) start;
            if (contexte.isActive()) {
                // An active start uses fromActiveContexte rather than the contexte style used for
                // inactive starts.
                ventilationBuilder.setColorStyle(ColorStyle.fromActiveContexte(contexte));
                SecteurBuilder secteurBuilder = toSecteurBuilder(ventilationBuilder, contexte);
                ventilationBuilder.addSecteurBuilder(secteurBuilder);
            } else {
                ventilationBuilder.setColorStyle(ventilationBuilder.getColorStyle(contexte));
                ContexteList list = contexte.getChildren();
                int contexteCount = list.getContexteCount();
                for (int i = 0; i < contexteCount; i++) {
                    Contexte child = list.getContexte(i);
                    SecteurBuilder secteurBuilder = toSecteurBuilder(ventilationBuilder, child);
                    ventilationBuilder.addSecteurBuilder(secteurBuilder);
                }
            }
        }
    }

    /**
     * Adds one child per contexte, in list order, each built recursively with its own subtree.
     */
    private static void initChildren(VentilationBuilder ventilationBuilder, SecteurBuilder parent, ContexteList contexteList) {
        int count = contexteList.getContexteCount();
        for (int i = 0; i < count; i++) {
            Contexte contexte = contexteList.getContexte(i);
            SecteurBuilder child = toSecteurBuilder(ventilationBuilder, contexte);
            parent.addChild(child);
        }
    }

    /**
     * Copies the contexte's active flag and recurses through its children. The code is taken
     * before the children are built, so a parent's code is always lower than its descendants'. For
     * the colour style, types 4 and 6 use their own contexte. Other types use the parent
     * contexte's style, or the grille's when there is no parent, or their own when neither exists.
     */
    private static SecteurBuilder toSecteurBuilder(VentilationBuilder ventilationBuilder, Contexte contexte) {
        SecteurBuilder secteurBuilder = new SecteurBuilder(contexte);
        secteurBuilder.setActive(contexte.isActive());
        ColorStyle colorStyle;
        short type = contexte.getTermType();
        if ((type == 4) || (type == 6)) {
            colorStyle = ventilationBuilder.getColorStyle(contexte);
        } else {
            Contexte ctxtparent = contexte.getParent();
            if (ctxtparent == null) {
                Grille grille = contexte.getGrille();
                if (grille != null) {
                    colorStyle = ventilationBuilder.getColorStyle(grille);
                } else {
                    colorStyle = ventilationBuilder.getColorStyle(contexte);
                }
            } else {
                colorStyle = ventilationBuilder.getColorStyle(ctxtparent);
            }
        }
        secteurBuilder.setColorStyle(colorStyle);
        secteurBuilder.setVentilationCode(ventilationBuilder.createCode());
        initChildren(ventilationBuilder, secteurBuilder, contexte.getChildren());
        return secteurBuilder;
    }

    /**
     * For each structural lien touching the contexte, passes the contexte at the other end to the
     * DefaultVentilation. That other contexte decides where the lien's liaisons are placed.
     */
    public static void addLiaisonsNaturelles(Contexte contexte, DefaultVentilation defVentilation) {
        Liens liens = contexte.getAtlas().getLiens();
        LienStructurelList lstList = liens.getLienStructurelList(contexte);
        int lienCount = lstList.getLienStructurelCount();
        if (lienCount > 0) {
            for (int i = 0; i < lienCount; i++) {
                LienStructurel lienStructurel = lstList.getLienStructurel(i);
                Contexte opposition = LiensUtils.getOtherContexte(lienStructurel, contexte);
                defVentilation.createLiaisonsFromLienStructurel(lienStructurel, opposition);
            }
        }
    }

    /**
     * Processes the descripteur's structural, hierarchical, symmetric and hierarchical-group
     * liens, in that order, each through the matching DefaultVentilation call.
     */
    public static void addLiaisonsNaturelles(Descripteur descripteur, DefaultVentilation defVentilation) {
        Liens liens = descripteur.getAtlas().getLiens();
        Liens.LienLists lienLists = liens.getLienLists(descripteur);
        LienStructurelList lstList = lienLists.getLienStructurelList();
        int lstCount = lstList.getLienStructurelCount();
        if (lstCount > 0) {
            for (int i = 0; i < lstCount; i++) {
                LienStructurel lienStructurel = lstList.getLienStructurel(i);
                Contexte contexte1 = lienStructurel.getContexte1();
                Contexte contexte2 = lienStructurel.getContexte2();
                // Each structural lien is entered in both directions. The reverse call is skipped
                // when isLienSurLuiMeme() is true.
                defVentilation.createLiaison(lienStructurel, contexte1, contexte2);
                if (!lienStructurel.isLienSurLuiMeme()) {
                    defVentilation.createLiaison(lienStructurel, contexte2, contexte1);
                }
            }
        }
        LienHierarchiqueList lhList = lienLists.getLienHierarchiqueList();
        int lhCount = lhList.getLienHierarchiqueCount();
        if (lhCount > 0) {
            for (int i = 0; i < lhCount; i++) {
                LienHierarchique lienHierarchique = lhList.getLienHierarchique(i);
                // The father descripteur is the liaison term, placed in the sector of the lien's
                // contexte.
                defVentilation.createLiaison(lienHierarchique, lienHierarchique.getDescripteurPere(), lienHierarchique.getContexte());
            }
        }
        LienSymetriqueList lsmList = lienLists.getLienSymetriqueList();
        int lsmCount = lsmList.getLienSymetriqueCount();
        if (lsmCount > 0) {
            for (int i = 0; i < lsmCount; i++) {
                LienSymetrique lienSymetrique = lsmList.getLienSymetrique(i);
                // Finds which side of the symmetric lien the descripteur occupies and takes the
                // opposite side. The descripteur and contexte on that side become the liaison and
                // its sector.
                int index = LiensUtils.indexOf(lienSymetrique, descripteur);
                int sensinverse = LiensUtils.getSensInverse(index);
                defVentilation.createLiaison(lienSymetrique, lienSymetrique.getDescripteur(sensinverse), lienSymetrique.getContexte(sensinverse));
            }
        }
        LienHierarchiqueGroupList lhgList = lienLists.getLienHierarchiqueGroupList();
        int groupCount = lhgList.getLienHierarchiqueGroupCount();
        if (groupCount > 0) {
            for (int i = 0; i < groupCount; i++) {
                LienHierarchiqueGroup lienHierarchiqueGroup = lhgList.getLienHierarchiqueGroup(i);
                Contexte contexte = lienHierarchiqueGroup.getContexte();
                // Each group goes in as a whole under its own contexte, leaving DefaultVentilation
                // to create one liaison per hierarchical lien.
                defVentilation.createLiaisonsFromLienHierarchiqueGroup(lienHierarchiqueGroup, contexte);
            }
        }
    }

    /**
     * Immutable holder that only reports the position given at construction.
     */
    private static class DefaultLienDeduit implements LienDeduit {

        private final short position;

        private DefaultLienDeduit(short position) {
            this.position = position;
        }

        @Override
        public short getPosition() {
            return position;
        }

    }

}
