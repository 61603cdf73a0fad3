/*
 * Builds a tree of secteurs over an atlas's structure and files liaisons under them. Each static
 * factory runs the private constructor and then one init method, which fills the first level from
 * grilles, contextes, familles or the descripteurs of a famille. Every InternalSecteur registers
 * itself in a map keyed by its term's code and takes a sequential code from a counter it shares
 * with liaisons. The createLiaison methods find the secteur through that map and attach liaisons
 * that pass the optional filter. endInit must run after the liaisons are added, because it prunes
 * secteurs without liaisons when the session asks for it and then assigns sibling indexes.
 */
package net.cybenix.atlas.ventilation.builders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.DescripteurList;
import net.cybenix.atlas.descripteurs.Descripteurs;
import net.cybenix.atlas.liens.Lien;
import net.cybenix.atlas.liens.LienHierarchique;
import net.cybenix.atlas.liens.LienHierarchiqueGroup;
import net.cybenix.atlas.liens.LienStructurel;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.GrilleList;
import net.cybenix.atlas.structure.Structure;
import net.cybenix.atlas.structure.StructureUtils;
import net.cybenix.atlas.tools.ventilation.VentilationUtils;
import net.cybenix.atlas.ventilation.ColorStyle;
import net.cybenix.atlas.ventilation.Liaison;
import net.cybenix.atlas.ventilation.LiaisonFilter;
import net.cybenix.atlas.ventilation.LiaisonList;
import net.cybenix.atlas.ventilation.Secteur;
import net.cybenix.atlas.ventilation.SecteurList;
import net.cybenix.atlas.ventilation.Ventilation;
import net.cybenix.atlas.ventilation.VentilationName;
import net.cybenix.atlas.ventilation.VentilationParameters;

/**
 * Ventilation whose secteur tree is fixed at creation; instances come only from the static
 * factories, since the constructor is private.
 */
public class DefaultVentilation
    implements Ventilation
    {
    private VentilationParameters ventilationParameters;

    /**
     * Ventilation root from the parameters; it is returned by getRoot, and when it is a
     * Descripteur it is left out of famille secteurs.
     */
    private Term root;

    private Atlas atlas;

    /**
     * Mutable list that the init methods fill and endInit prunes; firstLevelList wraps this same
     * list, so callers see those changes.
     */
    private List<InternalSecteur> firstLevel;

    private InternalSecteurList firstLevelList;

    /**
     * Maps a term's code to its secteur. It is filled by the InternalSecteur base constructor, so
     * a later secteur for a term with the same code replaces the earlier one. The createLiaison
     * methods rely on it to find where a liaison goes.
     */
    private Map<Integer, InternalSecteur> secteurByCodeMap = new HashMap<>();

    /**
     * Style cache keyed by style name alone, shared by the grille and contexte lookups below.
     */
    private Map<String, ColorStyle> colorStyleMap = new HashMap<>();

    /**
     * Next code handed out by createCode; secteurs and liaisons draw from this one counter, so
     * each gets a distinct code within a ventilation.
     */
    private int pas = 0;

    /**
     * Set by whichever init method runs, or taken from the famille secteur for descripteur
     * ventilations.
     */
    private ColorStyle globalColorStyle;

    /**
     * Counts liaisons accepted by addLiaison across all secteurs; liaisons rejected by the filter
     * are not counted.
     */
    private int liaisonCount;

    /**
     * When null, every liaison is accepted.
     */
    private LiaisonFilter liaisonFilter = null;

    private boolean ignoreEmpty;

    // base builder -----------------------------------------------------------

    private DefaultVentilation(
        final VentilationParameters ventilationParameters
        )
        {
        this.ventilationParameters = ventilationParameters;
        this.root = ventilationParameters.getVentilationRoot();
        this.atlas = ventilationParameters.getAtlas();
        this.liaisonFilter = ventilationParameters.getLiaisonFilter();

        this.firstLevel = new ArrayList<>();
        this.firstLevelList = new InternalSecteurList( firstLevel );

        // Read once at creation; endInit uses it to decide whether secteurs without liaisons are
        // pruned.
        this.ignoreEmpty = ventilationParameters.getSessionConf().getBoolean(
            "ignore.empty.secteur" );
        }

    // init fonctions ---------------------------------------------------------

    private void initVentilationComplete( boolean ignoreHorsGrille )
        {
        Structure structure = atlas.getStructure();
        this.globalColorStyle = ColorStyle.COMPLETE_COLORSTYLE;
        GrilleList list = structure.getGrilleList();
        int grilleCount = list.getGrilleCount();
        // One first-level secteur per grille; each builds its whole contexte subtree.
        for ( int i = 0; i < grilleCount; i++ )
            {
            Grille grille = list.getGrille( i );
            firstLevel.add( new InternalSecteur( grille ) );
            }
        if ( ! ignoreHorsGrille )
            {
            // The contexte for terms outside every grille is added last, unless the caller
            // excludes it; it has no parent secteur.
            firstLevel.add( new InternalSecteur( StructureUtils.getHorsgrilleContexte( structure ), null ) );
            }
        }

    private void initFormGrilleOrContexte( Term start )
        {
        // The grille itself is not a secteur; its first-level contextes become the first level.
        if ( start instanceof Grille )
            {
            Grille grille = (Grille)start;
            this.globalColorStyle = ColorStyle.fromGrille( grille );
            ContexteList list = grille.getFirstLevelContexteList();
            int contexteCount = list.getContexteCount();
            for ( int i = 0; i < contexteCount; i++ )
                {
                Contexte child = list.getContexte( i );
                firstLevel.add( new InternalSecteur( child, null ) );
                }
            }
        else
            {
            Contexte contexte = (Contexte)start;
            // An active contexte becomes the only first-level secteur, with its children beneath
            // it; an inactive one is replaced by its children.
            if ( contexte.isActive() )
                {
                this.globalColorStyle = ColorStyle.fromActiveContexte( contexte );
                firstLevel.add( new InternalSecteur( contexte, null ) );
                }
            else
                {
                this.globalColorStyle = ColorStyle.fromContexte( contexte );
                ContexteList list = contexte.getChildren();
                int contexteCount = list.getContexteCount();
                for ( int i = 0; i < contexteCount; i++ )
                    {
                    Contexte child = list.getContexte( i );
                    firstLevel.add( new InternalSecteur( child, null ) );
                    }
                }
            }
        }

    private void initByDescripteurInFamille( Contexte famille, boolean recursive )
        {
        Descripteur descroot = null;
        // Only a Descripteur root matters here; it is skipped wherever it appears among the
        // famille's descripteurs.
        if ( root != null )
            {
            if ( root instanceof Descripteur )
                {
                descroot = (Descripteur)root;
                }
            }
        // Builds the famille secteur with its whole subtree, then promotes the famille's direct
        // children to the first level.
        InternalSecteur familleSecteur = new InternalSecteur(
            famille, null, this.atlas.getDescripteurs(), descroot, recursive );
        for ( InternalSecteur defSecteur: familleSecteur.sousSecteurs )
            {
            // Clearing parent makes these secteurs report no parent and depth 0; deeper secteurs
            // keep their chain, which now ends at a first-level secteur.
            defSecteur.parent = null;
            firstLevel.add( defSecteur );
            }
        this.globalColorStyle = familleSecteur.colorStyle;
        // the famille itself is not a secteur of this ventilation
        secteurByCodeMap.remove( familleSecteur.terme.getCode() );
        }

    private void initByFamille( Grille grilleDesFamilles, Contexte sansfamilleContexte )
        {
        this.globalColorStyle = ColorStyle.BYFAMILLE_COLORSTYLE;
        ContexteList list = grilleDesFamilles.getFirstLevelContexteList();
        int contexteCount = list.getContexteCount();
        for ( int i = 0; i < contexteCount; i++ )
            {
            Contexte contexte = list.getContexte( i );
            firstLevel.add( new InternalSecteur( contexte, null ) );
            }
        // Null when createVentilationByFamille was asked to ignore terms without a famille.
        if ( sansfamilleContexte != null )
            {
            firstLevel.add( new InternalSecteur( sansfamilleContexte, null ) );
            }
        }

    /**
     * Must run after all liaisons are created. When ignoreEmpty is set, each first-level secteur
     * whose subtree holds no liaison is removed, and empty sub-secteurs are pruned on the way.
     * Until this runs, every getIndex returns 0.
     */
    public void endInit()
        {
        if ( ignoreEmpty )
            {
            Iterator<InternalSecteur> it = firstLevel.iterator();
            InternalSecteur defaultSecteur;
            while ( it.hasNext() )
                {
                defaultSecteur = it.next();
                if ( !defaultSecteur.testActivity() )
                    {
                    it.remove();
                    }
                }
            }
        // Indexes are assigned after pruning so they stay contiguous: if the second of three
        // secteurs is removed, the third gets index 1.
        int size = firstLevel.size();
        for ( int i = 0; i < size; i++ )
            {
            firstLevel.get( i ).initIndex( i );
            }
        }

    // constructeurs ----------------------------------------------------------

    public static DefaultVentilation createVentilationComplete(
        VentilationParameters ventilationParameters,
        boolean ignoreHorsGrille
        )
        {
        DefaultVentilation ventilation;
        ventilation = new DefaultVentilation( ventilationParameters );
        ventilation.initVentilationComplete( ignoreHorsGrille );
        return ventilation;
        }

    public static DefaultVentilation createVentilationByGrilleOrContexte(
        VentilationParameters ventilationParameters,
        Term grilleOrContexte
        )
        {
        DefaultVentilation ventilation;
        ventilation = new DefaultVentilation( ventilationParameters );
        ventilation.initFormGrilleOrContexte( grilleOrContexte );
        return ventilation;
        }

    /**
     * includeSousFamille becomes the recursive flag; sub-familles of an inactive famille are
     * included regardless.
     */
    public static DefaultVentilation createVentilationByDescripteurInFamille(
        VentilationParameters ventilationParameters,
        Contexte famille,
        boolean includeSousFamille
        )
        {
        DefaultVentilation ventilation;
        ventilation = new DefaultVentilation( ventilationParameters );
        ventilation.initByDescripteurInFamille( famille, includeSousFamille );
        return ventilation;
        }

    public static DefaultVentilation createVentilationByFamille(
        VentilationParameters ventilationParameters,
        boolean ignoreSansFamille
        )
        {
        // The structure is read from the parameters before construction so the sans-famille
        // contexte can be looked up only when it is wanted.
        Structure structure = ventilationParameters.getAtlas().getStructure();
        Grille grille = structure.getGrilleDesFamilles();
        Contexte contexteSansFamille = null;
        if ( ! ignoreSansFamille )
            {
            contexteSansFamille = StructureUtils.getSansfamilleContexte( structure );
            }
        DefaultVentilation ventilation;
        ventilation = new DefaultVentilation( ventilationParameters );
        ventilation.initByFamille( grille, contexteSansFamille );
        return ventilation;
        }

    // private class ----------------------------------------------------------
    private class InternalSecteur
        implements Secteur
        {
        private Term terme;

        private InternalSecteur parent;

        private List<InternalSecteur> sousSecteurs;

        private SecteurList sousSecteursList;

        private List<Liaison> liaisons;

        private LiaisonList liaisonsWrapper;

        /**
         * Starts from the term: the contexte's isActive, false for grilles and familles, true for
         * descripteurs. testActivity sets it to false on any secteur without liaisons of its own.
         */
        private boolean active;

        /**
         * Sequential code from createCode; this differs from the term's own code, which is used as
         * the map key.
         */
        private int code;

        /**
         * Cached depth, kept at -1 until getProfondeur first computes it.
         */
        private int profondeur = -1;

        /**
         * Position among siblings, set only by endInit through initIndex.
         */
        private int index;

        private ColorStyle colorStyle;

        /**
         * Every other constructor delegates here. The secteur takes its code before any
         * sub-secteur is built, so a parent always has a lower code than its sub-secteurs.
         */
        private InternalSecteur( Term terme, InternalSecteur parent, boolean active )
            {
            this.terme = terme;
            this.active = active;
            this.parent = parent;
            secteurByCodeMap.put( terme.getCode(), this );
            this.code = createCode( this );
            }

        /**
         * A grille secteur is never active and takes the grille's style; its first-level contextes
         * become its sub-secteurs.
         */
        private InternalSecteur( Grille grille )
            {
            this( grille, null, false );
            colorStyle = getOrCreateColorStyle( grille );
            initGrilleSousSecteur( grille.getFirstLevelContexteList(), this );
            }

        private InternalSecteur( Contexte contexte, InternalSecteur parent )
            {
            this( contexte, parent, contexte.isActive() );
            short type = contexte.getTermType();
            // Term types 4 and 6 use the contexte's own style. Other contextes inherit their
            // parent contexte's style, or their grille's style at top level, and fall back to
            // their own when there is neither.
            if ( type == 4 || type == 6 )
                {
                colorStyle = getOrCreateColorStyle( contexte );
                }
            else
                {
                Contexte ctxtparent = contexte.getParent();
                if ( ctxtparent == null )
                    {
                    Grille grille = contexte.getGrille();
                    if ( grille != null )
                        {
                        colorStyle = getOrCreateColorStyle( grille );
                        }
                    else
                        {
                        colorStyle = getOrCreateColorStyle( contexte );
                        }
                    }
                else
                    {
                    colorStyle = getOrCreateColorStyle( ctxtparent );
                    }
                }
            // Recurses through the constructor, so the whole contexte subtree is built depth
            // first.
            initGrilleSousSecteur( contexte.getChildren(), this );
            }

        /**
         * With no contextes, sousSecteurs stays null and the shared empty list is exposed;
         * otherwise each contexte becomes a sub-secteur of parent.
         */
        private void initGrilleSousSecteur( ContexteList liste, InternalSecteur parent )
            {
            int contexteCount = liste.getContexteCount();
            if ( contexteCount == 0 )
                {
                sousSecteursList = VentilationUtils.EMPTY_SECTEUR_LIST;
                }
            else
                {
                this.sousSecteurs = new ArrayList<>();
                for ( int i = 0; i < contexteCount; i++ )
                    {
                    sousSecteurs.add( new InternalSecteur( liste.getContexte( i ), parent ) );
                    }
                this.sousSecteursList = new InternalSecteurList( sousSecteurs );
                }
            }

        /**
         * Descripteur secteurs are always-active leaves with no sousSecteurs list; they take the
         * style passed in by their famille.
         */
        private InternalSecteur( Descripteur descripteur, InternalSecteur parent, ColorStyle colorStyle )
            {
            this( descripteur, parent, true );
            this.sousSecteursList = VentilationUtils.EMPTY_SECTEUR_LIST;
            this.colorStyle = colorStyle;
            }

        /**
         * Builds a famille secteur. It first adds one leaf per descripteur in the famille, then,
         * when descending, one nested famille secteur per sub-famille, so descripteurs come before
         * sub-familles among the sous-secteurs.
         */
        private InternalSecteur(
            Contexte famille,
            InternalSecteur parent,
            Descripteurs descripteurs,
            Descripteur descroot,
            boolean recursive )
            {
            this( famille, parent, false );
            DescripteurList descripteurList = descripteurs.getInFamilleDescripteurList( famille );
            ContexteList sousfamillesList = null;
            int descripteurCount = descripteurList.getDescripteurCount();
            boolean forcedRecursive = recursive;
            // An inactive famille always descends into its sub-familles; each sub-famille repeats
            // this test with the caller's original flag.
            if ( ! famille.isActive() )
                {
                forcedRecursive = true;
                }
            if ( forcedRecursive )
                {
                sousfamillesList = famille.getChildren();
                }
            this.sousSecteurs = new ArrayList<>();
            this.colorStyle = getOrCreateColorStyle( famille );
            Descripteur descripteur;
            for ( int i = 0; i < descripteurCount; i++ )
                {
                descripteur = descripteurList.getDescripteur( i );
                // Skipping the root descripteur keeps it out of every level of the tree.
                if ( descroot != null )
                    {
                    if ( descroot.equals( descripteur ) )
                        {
                        continue;
                        }
                    }
                sousSecteurs.add( new InternalSecteur( descripteur, this, colorStyle ) );
                }
            if ( sousfamillesList != null )
                {
                int sousfamillesCount = sousfamillesList.getContexteCount();
                for ( int i = 0; i < sousfamillesCount; i++ )
                    {
                    sousSecteurs.add( new InternalSecteur( sousfamillesList.getContexte( i ), this, descripteurs, descroot, recursive ) );
                    }
                }
            this.sousSecteursList = new InternalSecteurList( sousSecteurs );
            }

        /**
         * Sets this secteur's sibling position, then renumbers each sub-secteur from 0 in list
         * order, down the whole subtree.
         */
        private void initIndex( int index )
            {
            this.index = index;
            if ( sousSecteurs != null )
                {
                int size = sousSecteurs.size();
                for ( int i = 0; i < size; i++ )
                    {
                    sousSecteurs.get( i ).initIndex( i );
                    }
                }
            }

        @Override
        public LiaisonList getLiaisonList()
            {
            // No liaison has been accepted yet, so the shared empty list is returned;
            // liaisonsWrapper exists only once liaisons does.
            if ( this.liaisons == null )
                {
                return VentilationUtils.EMPTY_LIAISON_LIST;
                }
            else
                {
                return liaisonsWrapper;
                }
            }

        @Override
        public SecteurList getChildren()
            {
            return this.sousSecteursList;
            }

        @Override
        public Term getSecteurTerm()
            {
            return this.terme;
            }

        // removes empty sub-secteurs; returns false if nothing is left
        private boolean testActivity()
            {
            // A secteur with its own liaisons is kept whole, and its sub-secteurs are not
            // inspected or pruned.
            if ( this.liaisons != null )
                {
                return true;
                }
            // Any secteur reaching here has no liaisons of its own and is marked inactive, even if
            // some of its sub-secteurs survive.
            this.active = false;
            // Leaves such as descripteurs and childless contextes have nothing else that could
            // keep them.
            if ( sousSecteurs == null )
                {
                return false;
                }
            Iterator<InternalSecteur> it = sousSecteurs.iterator();
            InternalSecteur soussecteur;
            while ( it.hasNext() )
                {
                soussecteur = it.next();
                // Depth first: each sub-secteur prunes its own subtree before it is judged. Take a
                // contexte with no liaisons whose two children have none either: both children
                // return false and are removed, the list becomes empty, and the contexte returns
                // false.
                if ( ! soussecteur.testActivity() )
                    {
                    it.remove();
                    }
                }
            if ( sousSecteurs.isEmpty() )
                {
                return false;
                }
            return true;
            }

        /**
         * Returns false when the filter rejects the liaison. The liaison is built before the
         * filter check, so it takes a code from the shared counter even when it is rejected.
         */
        private boolean addLiaison( Lien lien, Term termeLiaison, short position, int indexInLien )
            {
            DefaultLiaison defliaison = new DefaultLiaison( lien, termeLiaison, position, indexInLien );
            if ( liaisonFilter != null )
                {
                if ( ! liaisonFilter.accept( defliaison ) )
                    {
                    return false;
                    }
                }
            // The list and its wrapper are created on the first accepted liaison; a non-null list
            // is what testActivity and getLiaisonList treat as holding liaisons.
            if ( liaisons == null )
                {
                liaisons = new ArrayList<>();
                liaisonsWrapper = VentilationUtils.wrapLiaisonList( liaisons );
                }
            liaisons.add( defliaison );
            DefaultVentilation.this.liaisonCount++;
            return true;
            }

        @Override
        public boolean isActive()
            {
            return this.active;
            }

        @Override
        public Ventilation getVentilation()
            {
            return DefaultVentilation.this;
            }

        @Override
        public int getVentilationCode()
            {
            return this.code;
            }

        @Override
        public Secteur getParent()
            {
            return this.parent;
            }

        @Override
        public int getIndex()
            {
            return this.index;
            }

        @Override
        public int getProfondeur()
            {
            // Counts ancestors on the first call and caches the result; for example, a contexte
            // directly under a first-level grille secteur gets 1.
            if ( this.profondeur == -1 )
                {
                InternalSecteur ancetre = this.parent;
                int p = 0;
                while ( ancetre != null )
                    {
                    p += 1;
                    ancetre = ancetre.parent;
                    }
                this.profondeur = p;
                }
            return this.profondeur;
            }

        @Override
        public ColorStyle getColorStyle()
            {
            return this.colorStyle;
            }

        // liaison engine ---------------------------------------------------------

        private class DefaultLiaison
            implements Liaison
            {
            private final Lien lien;
    
            private final Term term;
    
            private final int code;
    
            private final short position;

            private final int indexInLien;

            private DefaultLiaison( Lien lien, Term term, short position, int indexInLien )
                {
                this.lien = lien;
                this.term = term;
                // Draws from the same counter as the secteurs, so a liaison's code follows every
                // code handed out before it.
                this.code = createCode( this );
                this.position = position;
                this.indexInLien = indexInLien;
                }

            @Override
            public int getIndexInLien()
                {
                return indexInLien;
                }

            @Override
            public Lien getLien()
                {
                return lien;
                }
    
            @Override
            public Term getTerm()
                {
                return term;
                }
    
            @Override
            public Secteur getSecteur()
                {
                return InternalSecteur.this;
                }
    
            @Override
            public int getVentilationCode()
                {
                return code;
                }

            @Override
            public short getPosition()
                {
                return position;
                }
     
            }

        }

    /**
     * Returns the current counter and advances it, so codes follow creation order alone. For
     * example, a grille with two childless contextes gives 0 to the grille, then 1 and 2 to the
     * contextes.
     */
    private int createCode( Object obj )
        {
        int code = pas;
        pas++;
        return code;
        }

    // interface --------------------------------------------------------------

    public void createLiaisonsFromLienHierarchiqueGroup( LienHierarchiqueGroup lhg, Term termeSecteur )
        {
        InternalSecteur defSecteur = secteurByCodeMap.get( termeSecteur.getCode() );
        if ( defSecteur == null )
            {
            return;
            }
        int lhCount = lhg.getLienHierarchiqueCount();
        LienHierarchique lh;
        for ( int i = 0; i < lhCount; i++ )
            {
            lh = lhg.getLienHierarchique( i );
            defSecteur.addLiaison( lh, lh.getDescripteurFils(), (short) 1, i );
            }
        }
 
    /**
     * One liaison per descripteur of the structural link; all share the link, each indexed by its
     * place in the link's descripteur list.
     */
    public void createLiaisonsFromLienStructurel( LienStructurel lienStructurel, Term termeSecteur )
        {
        InternalSecteur defSecteur = secteurByCodeMap.get( termeSecteur.getCode() );
        if ( defSecteur == null )
            {
            return;
            }
        DescripteurList descripteurList = lienStructurel.getDescripteurList();
        int descripteurCount = descripteurList.getDescripteurCount();
        Descripteur descripteur;
        for ( int i = 0; i < descripteurCount; i++ )
            {
            descripteur = descripteurList.getDescripteur( i );
            defSecteur.addLiaison( lienStructurel, descripteur, (short) 1, i );
            }
        }

    @Override
    public SecteurList getFirstLevelSecteurList()
        {
        return this.firstLevelList;
        }

    /**
     * Convenience overload that passes -1 as indexInLien.
     */
    public boolean createLiaison( Lien lien, Term termeLiaison, Term termeSecteur )
        {
        return createLiaison( lien, termeLiaison, termeSecteur, -1 );
        }

    /**
     * Returns false when termeSecteur has no secteur here, which includes the famille removed by
     * initByDescripteurInFamille, or when the filter rejects the liaison. VentilationUtils
     * computes the position from the link and term.
     */
    public boolean createLiaison( Lien lien, Term termeLiaison, Term termeSecteur, int indexInLien )
        {
        InternalSecteur defSecteur = secteurByCodeMap.get( termeSecteur.getCode() );
        if ( defSecteur == null )
            {
            return false;
            }
        return defSecteur.addLiaison( lien, termeLiaison, VentilationUtils.getLiaisonPosition( lien, termeLiaison ), indexInLien );
        }

    @Override
    public Atlas getSource()
        {
        return this.atlas;
        }

    @Override
    public Term getRoot()
        {
        return this.root;
        }

    /**
     * Read-only SecteurList that holds the live list itself, so pruning by endInit shows through
     * it.
     */
    private static class InternalSecteurList
        implements SecteurList
        {
        private final List<InternalSecteur> secteurArray;

        private InternalSecteurList( List<InternalSecteur> secteurArray )
            {
            this.secteurArray = secteurArray;
            }

        @Override
        public Secteur getSecteur( int index )
            {
            return secteurArray.get( index );
            }

        @Override
        public int getSecteurCount()
            {
            return secteurArray.size();
            }

        }

    @Override
    public ColorStyle getColorStyle()
        {
        return globalColorStyle;
        }

    @Override
    public VentilationName getVentilationName()
        {
        return ventilationParameters.getVentilationName();
        }

    /**
     * Creates a style only on the first request for a name; later grilles and contextes with the
     * same style name get that same instance.
     */
    private ColorStyle getOrCreateColorStyle( Grille grille )
        {
        String name = ColorStyle.getStyleName( grille );
        ColorStyle colorStyle = colorStyleMap.get( name );
        if ( colorStyle == null )
            {
            colorStyle = ColorStyle.fromGrille( grille );
            colorStyleMap.put( name, colorStyle );
            }
        return colorStyle;
        }

    /**
     * Same cache as the grille variant, but a missing style is built from the contexte.
     */
    private ColorStyle getOrCreateColorStyle( Contexte contexte )
        {
        String name = ColorStyle.getStyleName( contexte );
        ColorStyle colorStyle = colorStyleMap.get( name );
        if ( colorStyle == null )
            {
            colorStyle = ColorStyle.fromContexte( contexte );
            colorStyleMap.put( name, colorStyle );
            }
        return colorStyle;
        }

    }
