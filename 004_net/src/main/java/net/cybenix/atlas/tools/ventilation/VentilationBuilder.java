package net.cybenix.atlas.tools.ventilation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.liens.Lien;
import net.cybenix.atlas.liens.LienHierarchique;
import net.cybenix.atlas.liens.LienHierarchiqueGroup;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.ventilation.ColorStyle;
import net.cybenix.atlas.ventilation.LiaisonFilter;
import net.cybenix.atlas.ventilation.Secteur;
import net.cybenix.atlas.ventilation.SecteurList;
import net.cybenix.atlas.ventilation.Ventilation;
import net.cybenix.atlas.ventilation.VentilationName;
import net.cybenix.atlas.ventilation.VentilationParameters;
import net.cybenix.atlas.ventilation.builders.SecteurBuilder;

public class VentilationBuilder {

    private final VentilationParameters ventilationParameters;
    private final List<SecteurBuilder> secteurBuilderList = new ArrayList<SecteurBuilder>();
    /**
     * Holds every node of every registered tree, keyed by term code. A later node with the same
     * code replaces the earlier one, so liaisons go to the last one registered.
     */
    private final Map<Integer, SecteurBuilder> secteurBuilderMap = new HashMap<Integer, SecteurBuilder>();
    private final Atlas atlas;
    private final VentilationName ventilationName;
    private final Term root;
    private final LiaisonFilter liaisonFilter;
    private ColorStyle colorStyle = ColorStyle.COMPLETE_COLORSTYLE;
    private boolean ignoreEmpty = false;
    /**
     * Starts at 1 and is shared by createCode and the liaison methods, so codes never repeat
     * within one builder. Example: createCode returns 1 and then 2, the next accepted liaison gets
     * 3, and the next createCode returns 4.
     */
    private int currentCode = 1;

    public VentilationBuilder(VentilationParameters ventilationParameters) {
        this.ventilationParameters = ventilationParameters;
        // Read once from the session configuration and passed to every toSecteur call in
        // toVentilation.
        ignoreEmpty = ventilationParameters.getSessionConf().getBoolean("ignore.empty.secteur");
        atlas = ventilationParameters.getAtlas();
        ventilationName = ventilationParameters.getVentilationName();
        root = ventilationParameters.getVentilationRoot();
        liaisonFilter = ventilationParameters.getLiaisonFilter();
    }

    public void setColorStyle(ColorStyle colorStyle) {
        this.colorStyle = colorStyle;
    }

    public VentilationParameters getVentilationParameters() {
        return ventilationParameters;
    }

    public Atlas getAtlas() {
        return atlas;
    }

    public VentilationName getVentilationName() {
        return ventilationName;
    }

    public Term getRoot() {
        return root;
    }

    /**
     * Only the root goes into the list that toVentilation walks, but putInMap indexes the root and
     * all its descendants.
     */
    public void addSecteurBuilder(SecteurBuilder secteurBuilder) {
        secteurBuilderList.add(secteurBuilder);
        putInMap(secteurBuilder);
    }

    /**
     * Depth-first recursion over the children, so sectors at any depth can receive liaisons.
     */
    private void putInMap(SecteurBuilder secteurBuilder) {
        secteurBuilderMap.put(secteurBuilder.getTerm().getCode(), secteurBuilder);
        int childCount = secteurBuilder.getChildCount();
        for (int i = 0; i < childCount; i++) {
            putInMap(secteurBuilder.getChild(i));
        }
    }

    /**
     * Uses -1 as the index when the liaison has no position inside the lien. The position is
     * derived from the lien and the liaison term.
     */
    public boolean createLiaison(Lien lien, Term termeLiaison, Term termeSecteur) {
        return createLiaison(lien, termeLiaison, termeSecteur, -1, VentilationUtils.getLiaisonPosition(lien, termeLiaison));
    }

    public boolean createLiaison(Lien lien, Term termeLiaison, Term termeSecteur, int indexInLien) {
        return createLiaison(lien, termeLiaison, termeSecteur, indexInLien, VentilationUtils.getLiaisonPosition(lien, termeLiaison));
    }

    /**
     * Returns false when the sector term is not indexed. Otherwise it returns addLiaison's answer,
     * and the counter advances only on true, so refused liaisons consume no code.
     */
    public boolean createLiaison(Lien lien, Term termeLiaison, Term termeSecteur, int indexInLien, short position) {
        SecteurBuilder secteurBuilder = secteurBuilderMap.get(termeSecteur.getCode());
        if (secteurBuilder == null) {
            return false;
        }
        boolean done = secteurBuilder.addLiaison(liaisonFilter, lien, termeLiaison, position, indexInLien, currentCode);
        if (done) {
            currentCode++;
        }
        return done;
    }

    /**
     * Each hierarchical lien in the group becomes a liaison on its child descripteur, with
     * position 1 and its index in the group as indexInLien. Nothing happens if the sector term is
     * not indexed.
     */
    public void createLiaisonsFromLienHierarchiqueGroup(LienHierarchiqueGroup lhg, Term termeSecteur) {
        SecteurBuilder secteurBuilder = secteurBuilderMap.get(termeSecteur.getCode());
        if (secteurBuilder == null) {
            return;
        }
        int lhCount = lhg.getLienHierarchiqueCount();
        for (int i = 0; i < lhCount; i++) {
            LienHierarchique lh = lhg.getLienHierarchique(i);
            boolean done = secteurBuilder.addLiaison(liaisonFilter, lh, lh.getDescripteurFils(), (short) 1, i, currentCode);
            if (done) {
                currentCode++;
            }
        }
    }

    /**
     * The ventilation object is created first because each toSecteur receives it, and its sector
     * list is filled in afterwards. Only non-null sectors advance the index, so kept sectors are
     * numbered without gaps: with builders A, B and C where B yields null, A gets 0 and C gets 1.
     */
    public Ventilation toVentilation() {
        InternalVentilation ventilation = new InternalVentilation(atlas, ventilationName, root, colorStyle);
        List<Secteur> resultList = new ArrayList<Secteur>();
        int index = 0;
        for (SecteurBuilder secteurBuilder : secteurBuilderList) {
            Secteur secteur = secteurBuilder.toSecteur(ventilation, index, ignoreEmpty);
            if (secteur != null) {
                resultList.add(secteur);
                index++;
            }
        }
        ventilation.secteurList = VentilationUtils.toSecteurList(resultList);
        return ventilation;
    }

    /**
     * Returns the current value and then increments, so the first call on a fresh builder returns
     * 1.
     */
    public int createCode() {
        int code = currentCode;
        currentCode++;
        return code;
    }

    /**
     * Delegates to ColorStyle so scripts can get styles through the builder.
     */
    public ColorStyle getColorStyle(Contexte contexte) {
        return ColorStyle.fromContexte(contexte);
    }

    public ColorStyle getColorStyle(Grille grille) {
        return ColorStyle.fromGrille(grille);
    }

    /**
     * Returned by toVentilation. Its sector list is assigned by the enclosing class after
     * construction and stays null until then.
     */
    private static class InternalVentilation implements Ventilation {

        private final Atlas atlas;
        private final VentilationName ventilationName;
        private final Term root;
        private final ColorStyle colorStyle;
        private SecteurList secteurList;

        private InternalVentilation(Atlas atlas, VentilationName ventilationName, Term root, ColorStyle colorStyle) {
            this.atlas = atlas;
            this.ventilationName = ventilationName;
            this.root = root;
            this.colorStyle = colorStyle;
        }

        @Override
        public SecteurList getFirstLevelSecteurList() {
            return secteurList;
        }

        @Override
        public Atlas getSource() {
            return atlas;
        }

        @Override
        public Term getRoot() {
            return root;
        }

        @Override
        public ColorStyle getColorStyle() {
            return colorStyle;
        }

        @Override
        public VentilationName getVentilationName() {
            return ventilationName;
        }

    }

}
