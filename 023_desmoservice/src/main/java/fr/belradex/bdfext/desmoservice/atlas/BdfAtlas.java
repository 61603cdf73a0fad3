/*
 * Exposes one atlas stored in the BdF fichotheque as an Atlas. The atlas is a motcle whose
 * idalpha, followed by "/", prefixes the idalphas of its grilles, contextes and descripteurs,
 * which live in three thesauri found through core aliases. Its parameters come from the "atlas"
 * corpus through a fiche pointer set on that motcle's id. Terms are built on demand and cached in
 * termMap under an integer code: getTerm decodes a code into a type and id, and getBdfGrille,
 * getBdfContexte and getBdfDescripteur check that the motcle belongs to this atlas before creating
 * and caching the term. The structure, liens and descripteurs views and the default session
 * configuration are also created lazily under the instance lock, and instances must come from
 * newInstance so that init runs first.
 */
package fr.belradex.bdfext.desmoservice.atlas;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteurs;
import net.cybenix.atlas.descripteurs.Iddesc;
import net.cybenix.atlas.event.AttributeListener;
import net.cybenix.atlas.event.CompoundAtlasEventListener;
import net.cybenix.atlas.event.LabelListener;
import net.cybenix.atlas.liens.Liens;
import net.cybenix.atlas.metadata.AtlasMetadata;
import net.cybenix.atlas.session.SessionConf;
import net.cybenix.atlas.structure.Structure;
import net.fichotheque.Fichotheque;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.FicheItems;
import net.fichotheque.corpus.fiche.Item;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.pointeurs.PointeurFactory;

/**
 * Atlas dont toutes les informations proviennent d'un atlas de la BdF
 */
public class BdfAtlas implements Atlas {

    public final static String PERE_MODE = "pere";
    public final static String FILS_MODE = "fils";
    public final static String FAMILLE_MODE = "";
    /**
     * Atlas idalpha plus "/". A motcle whose idalpha starts with it belongs to this atlas; for
     * example, atlas "abc" gives "abc/", which matches "abc/themes" but not "abcd/x".
     */
    public String atlasPrefix;
    public Fichotheque fichotheque;
    public Motcle atlasMotcle;
    public Thesaurus familleThesaurus;
    public Thesaurus grilleThesaurus;
    public Thesaurus descripteurThesaurus;
    public Corpus lienhierarchiqueCorpus;
    /**
     * Positioned on the atlas motcle's id in the "atlas" corpus; read by getDefaultSessionConf and
     * by BdfAtlasMetadata.init.
     */
    FichePointeur atlasFichePointeur;
    FieldKey paramsFieldKey;
    private BdfStructure bdfStructure;
    private BdfDescripteurs bdfDescripteurs;
    private BdfLiens bdfLiens;
    private BdfAtlasMetadata bdfAtlasMetadata;
    private SessionConf defaultSessionConf;
    /**
     * Cache of built terms keyed by term code, filled by getTerm and the getBdf* methods. Nothing
     * here removes entries, so a term lives as long as this atlas.
     */
    private final Map<Integer, Term> termMap = new ConcurrentHashMap<Integer, Term>();

    /**
     * Private so every instance goes through newInstance, which initialises all fields.
     */
    private BdfAtlas() {

    }

    private void init(AliasHolder coreAliasHolder, Motcle atlasMotcle) {
        this.atlasMotcle = atlasMotcle;
        this.fichotheque = atlasMotcle.getFichotheque();
        this.atlasPrefix = atlasMotcle.getIdalpha() + "/";

        this.familleThesaurus = coreAliasHolder.getThesaurus("famille");
        this.grilleThesaurus = coreAliasHolder.getThesaurus("grille");
        this.descripteurThesaurus = coreAliasHolder.getThesaurus("descripteur");
        this.lienhierarchiqueCorpus = coreAliasHolder.getCorpus("lienhierarchique");

        this.paramsFieldKey = coreAliasHolder.getCorpusField("atlas_params").getFieldKey();
        Corpus atlasCorpus = coreAliasHolder.getCorpus("atlas");
        this.atlasFichePointeur = PointeurFactory.newFichePointeur(atlasCorpus);
        // The pointer is set to the atlas motcle's id, so values read through it come from the
        // fiche data attached to that motcle.
        atlasFichePointeur.setCurrentSubsetItem(atlasMotcle.getId());

        // Must come last: BdfAtlasMetadata.init reads atlasFichePointeur, which is set just above.
        this.bdfAtlasMetadata = BdfAtlasMetadata.init(this, atlasMotcle, coreAliasHolder);
    }

    public static BdfAtlas newInstance(AliasHolder coreAliasHolder, Motcle atlasMotcle) {
        BdfAtlas bdfAtlas = new BdfAtlas();
        bdfAtlas.init(coreAliasHolder, atlasMotcle);
        return bdfAtlas;
    }

    /**
     * Built once from the "atlas_params" field. Each Item of the form key=value is split at its
     * first '=' and both sides are trimmed, so " depth = 2=3 " gives key "depth" and value "2=3".
     * Items without '=' and values that are not Item are ignored, and changes to the fiche after
     * the first call are not seen.
     */
    public synchronized SessionConf getDefaultSessionConf() {
        if (defaultSessionConf == null) {
            SessionConf sessionConf = new SessionConf();
            FicheItems ficheItems = (FicheItems) atlasFichePointeur.getValue(paramsFieldKey);
            if (ficheItems != null) {
                int count = ficheItems.size();
                for (int i = 0; i < count; i++) {
                    FicheItem ficheItem = ficheItems.get(i);
                    if (ficheItem instanceof Item) {
                        String val = ((Item) ficheItem).getValue();
                        int idx = val.indexOf('=');
                        if (idx != -1) {
                            sessionConf.set(val.substring(0, idx).trim(), val.substring(idx + 1).trim());
                        }
                    }
                }
            }
            defaultSessionConf = sessionConf;
        }
        return defaultSessionConf;
    }

    /**
     * Lazy getters are synchronized so concurrent callers share a single view object.
     */
    public synchronized Structure getStructure() {
        if (bdfStructure == null) {
            bdfStructure = new BdfStructure(this);
        }
        return bdfStructure;
    }

    public synchronized Liens getLiens() {
        if (bdfLiens == null) {
            bdfLiens = new BdfLiens(this);
        }
        return bdfLiens;
    }

    /**
     * Not synchronized: the metadata is created in init and never replaced.
     */
    public AtlasMetadata getAtlasMetadata() {
        return bdfAtlasMetadata;
    }

    public synchronized Descripteurs getDescripteurs() {
        if (bdfDescripteurs == null) {
            bdfDescripteurs = new BdfDescripteurs(this);
        }
        return bdfDescripteurs;
    }

    /**
     * The first lookup runs without the instance lock because the cache is a ConcurrentHashMap.
     */
    public Term getTerm(int code) {
        Term terme = termMap.get(code);
        if (terme != null) {
            return terme;
        }
        // Codes 5 and 6 come from the structure's special contextes and code 8 is the atlas title;
        // all three are stored directly in the cache.
        if (code == 5) {
            terme = getStructure().getSpecialContexte((short) 5);
            termMap.put(code, terme);
        } else if (code == 6) {
            terme = getStructure().getSpecialContexte((short) 6);
            termMap.put(code, terme);
        } else if (code == 8) {
            terme = bdfAtlasMetadata.getTitre();
            termMap.put(code, terme);
        } else {
            // Other codes carry a type and a motcle id, decoded by BdfAtlasUtils. Each branch
            // picks the thesaurus and checks whether the motcle is a root (types 2 and 7) or has a
            // parent (types 3 and 4).
            short type = BdfAtlasUtils.getTypeFromTermCode(code);
            int id = BdfAtlasUtils.getIdFromTermCode(code);
            switch (type) {
                case 2:
                    Motcle grille = grilleThesaurus.getMotcleById(id);
                    if ((grille != null) && (grille.getParent() == null)) {
                        // getBdfGrille does the membership check and the caching, so types 2 and 7
                        // need no check of their own here.
                        terme = getBdfGrille(grille);
                    }
                    break;
                case 7:
                    Motcle familles = familleThesaurus.getMotcleById(id);
                    if ((familles != null) && (familles.getParent() == null)) {
                        terme = getBdfGrille(familles);
                    }
                    break;
                case 4:
                    Motcle famille = familleThesaurus.getMotcleById(id);
                    if ((famille != null) && (famille.getParent() != null) && (testGrilleOrContexteAppartenance(famille))) {
                        terme = getBdfContexte(famille);
                    }
                    break;
                case 3:
                    Motcle contexte = grilleThesaurus.getMotcleById(id);
                    if ((contexte != null) && (contexte.getParent() != null) && (testGrilleOrContexteAppartenance(contexte))) {
                        terme = getBdfContexte(contexte);
                    }
                    break;
                // Membership of a descripteur is checked inside getBdfDescripteur. A failed lookup
                // leaves terme null and caches nothing, so the same code is resolved again on the
                // next call.
                case 1:
                    Motcle descripteur = descripteurThesaurus.getMotcleById(id);
                    if (descripteur != null) {
                        terme = getBdfDescripteur(descripteur);
                    }
            }
        }
        return terme;
    }

    /**
     * Uses the same type rules as getTerm but returns the raw motcle, checking membership
     * explicitly for every type; any other type gives null.
     */
    public Motcle getMotcle(short type, int id) {
        switch (type) {
            case 1:
                Motcle descripteur = descripteurThesaurus.getMotcleById(id);
                if (descripteur == null) {
                    return null;
                }
                if (!testDescripteurAppartenance(descripteur)) {
                    return null;
                }
                return descripteur;
            case 2:
                Motcle grille = grilleThesaurus.getMotcleById(id);
                if (grille == null) {
                    return null;
                }
                if (grille.getParent() != null) {
                    return null;
                }
                if (!testGrilleOrContexteAppartenance(grille)) {
                    return null;
                }
                return grille;
            case 3:
                Motcle contexte = grilleThesaurus.getMotcleById(id);
                if (contexte == null) {
                    return null;
                }
                if (contexte.getParent() == null) {
                    return null;
                }
                if (!testGrilleOrContexteAppartenance(contexte)) {
                    return null;
                }
                return contexte;
            case 7:
                Motcle familles = familleThesaurus.getMotcleById(id);
                if (familles == null) {
                    return null;
                }
                if (familles.getParent() != null) {
                    return null;
                }
                if (!testGrilleOrContexteAppartenance(familles)) {
                    return null;
                }
                return familles;
            case 4:
                Motcle famille = familleThesaurus.getMotcleById(id);
                if (famille == null) {
                    return null;
                }
                if (famille.getParent() == null) {
                    return null;
                }
                if (!testGrilleOrContexteAppartenance(famille)) {
                    return null;
                }
                return famille;
            default:
                return null;
        }
    }

    /**
     * Registration requests are accepted without being stored.
     */
    public void addCompoundAtlasEventListener(CompoundAtlasEventListener compoundAtlasEventListener) {

    }

    public void removeCompoundAtlasEventListener(CompoundAtlasEventListener compoundAtlasEventListener) {

    }

    public void addAttributeListener(AttributeListener attributeListener) {

    }

    public void removeAttributeListener(AttributeListener attributeListener) {

    }

    public void addLibelleListener(LabelListener libelleListener) {

    }

    public void removeLibelleListener(LabelListener libelleListener) {

    }

    /**
     * The type is 4 for the famille thesaurus and 3 for the grille thesaurus; any other thesaurus
     * makes getContexteType throw IllegalArgumentException. The cache is consulted before the
     * membership test, and a motcle outside the atlas yields null without being cached.
     */
    synchronized BdfContexte getBdfContexte(Motcle motcle) {
        short type = getContexteType(motcle);
        int code = BdfAtlasUtils.getTermCode(motcle, type);
        Term terme = termMap.get(code);
        if (terme != null) {
            return (BdfContexte) terme;
        }
        if (!testGrilleOrContexteAppartenance(motcle)) {
            return null;
        }
        BdfContexte bdfContexte = new BdfContexte(this, motcle, type, code);
        termMap.put(code, bdfContexte);
        return bdfContexte;
    }

    /**
     * The type is 7 for the famille thesaurus and 2 for the grille thesaurus, with the same
     * cache-then-check order as getBdfContexte.
     */
    synchronized BdfGrille getBdfGrille(Motcle motcle) {
        short type = getGrilleType(motcle);
        int code = BdfAtlasUtils.getTermCode(motcle, type);
        Term terme = termMap.get(code);
        if (terme != null) {
            return (BdfGrille) terme;
        }
        if (!testGrilleOrContexteAppartenance(motcle)) {
            return null;
        }
        BdfGrille bdfContexte = new BdfGrille(this, motcle, type, code);
        termMap.put(code, bdfContexte);
        return bdfContexte;
    }

    /**
     * Descripteurs always use type 1; a motcle whose idalpha lacks atlasPrefix gives null.
     */
    synchronized BdfDescripteur getBdfDescripteur(Motcle motcle) {
        int code = BdfAtlasUtils.getTermCode(motcle, (short) 1);
        Term terme = termMap.get(code);
        if (terme != null) {
            return (BdfDescripteur) terme;
        }
        if (!testDescripteurAppartenance(motcle)) {
            return null;
        }
        BdfDescripteur bdfDescripteur = new BdfDescripteur(this, motcle, code);
        termMap.put(code, bdfDescripteur);
        return bdfDescripteur;
    }

    /**
     * Builds the full idalpha from the grille's idalpha, so grille "abc/themes" and idctxt "t1"
     * give "abc/themes/t1". Only types 2 and 7 are accepted and any other throws; a root motcle is
     * not a contexte, so it yields null.
     */
    BdfContexte getContexteByIdctxt(short grilleType, String idctxt, String grilleIdalpha) {
        String idalpha = grilleIdalpha + "/" + idctxt;
        Thesaurus thesaurus;
        switch (grilleType) {
            case 2:
                thesaurus = grilleThesaurus;
                break;
            case 7:
                thesaurus = familleThesaurus;
                break;
            default:
                throw new IllegalArgumentException("Wrong type = " + grilleType);
        }
        Motcle motcle = thesaurus.getMotcleByIdalpha(idalpha);
        if (motcle == null) {
            return null;
        }
        if (motcle.getParent() == null) {
            return null;
        }
        return getBdfContexte(motcle);
    }

    /**
     * An empty name selects the structure's grille des familles. Otherwise the name is prefixed
     * with atlasPrefix, so "themes" becomes "abc/themes", and the motcle must be a root of the
     * grille thesaurus.
     */
    BdfGrille getGrille(String grilleName) {
        if (grilleName.isEmpty()) {
            return (BdfGrille) getStructure().getGrilleDesFamilles();
        }
        String idalpha = atlasPrefix + grilleName;
        Motcle motcle = grilleThesaurus.getMotcleByIdalpha(idalpha);
        if (motcle == null) {
            return null;
        }
        if (motcle.getParent() != null) {
            return null;
        }
        return getBdfGrille(motcle);
    }

    /**
     * The iddesc string form is appended to atlasPrefix to find the descripteur motcle.
     */
    BdfDescripteur getDescripteurByIddesc(Iddesc iddesc) {
        String idalpha = atlasPrefix + iddesc.toString();
        Motcle motcle = descripteurThesaurus.getMotcleByIdalpha(idalpha);
        if (motcle == null) {
            return null;
        }
        return getBdfDescripteur(motcle);
    }

    private short getContexteType(Motcle motcle) {
        Thesaurus thesaurus = motcle.getThesaurus();
        if (thesaurus.equals(familleThesaurus)) {
            return 4;
        }
        if (thesaurus.equals(grilleThesaurus)) {
            return 3;
        }
        throw new IllegalArgumentException("Motcle doit appartenir à familleThesaurus ou grilleThesaurus");
    }

    private short getGrilleType(Motcle motcle) {
        Thesaurus thesaurus = motcle.getThesaurus();
        if (thesaurus.equals(familleThesaurus)) {
            return 7;
        }
        if (thesaurus.equals(grilleThesaurus)) {
            return 2;
        }
        throw new IllegalArgumentException("Motcle doit appartenir à familleThesaurus ou grilleThesaurus");
    }

    boolean testDescripteurAppartenance(Motcle motcle) {
        String idalpha = motcle.getIdalpha();
        return (idalpha.startsWith(atlasPrefix));
    }

    /**
     * A level-1 motcle of the famille thesaurus belongs only when its idalpha equals the atlas
     * idalpha itself, since it carries no prefix. Every other motcle must start with atlasPrefix.
     */
    boolean testGrilleOrContexteAppartenance(Motcle motcle) {
        String idalpha = motcle.getIdalpha();
        if ((motcle.getThesaurus().equals(familleThesaurus)) && (motcle.getLevel() == 1)) {
            return idalpha.equals(atlasMotcle.getIdalpha());
        }
        return idalpha.startsWith(atlasPrefix);
    }

    /**
     * A valid contexte must both belong to the atlas and have a parent, which excludes grille
     * roots.
     */
    boolean isValidContexte(Motcle motcle) {
        if (!testGrilleOrContexteAppartenance(motcle)) {
            return false;
        }
        return (motcle.getParent() != null);
    }


}
