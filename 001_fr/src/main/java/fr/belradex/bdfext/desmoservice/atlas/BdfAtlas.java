/*
 * Presents one atlas, identified by a motcle, as an Atlas backed by a fichotheque. Grilles,
 * contextes, familles and descripteurs are motcles of thesauri found through the core aliases, and
 * a motcle counts as part of this atlas when its idalpha starts with the atlas idalpha plus a
 * slash. Motcles are wrapped lazily into terms cached in termMap under an int code of id times ten
 * plus type, so getTerm and the package-level lookups hand out one wrapper per motcle. The
 * structure, liens and descripteurs views are likewise built on first request, and instances come
 * only from newInstance, which runs init first.
 */
package fr.belradex.bdfext.desmoservice.atlas;

import fr.belradex.bdfext.desmoservice.api.CoreAlias;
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

public class BdfAtlas implements Atlas {

    /**
     * Lien modes: FILS_MODE is the mode BdfAtlasUtils removes in its fils-removal change, and
     * FAMILLE_MODE is the same empty value isFamilleCroisement tests for.
     */
    public final static String PERE_MODE = "pere";
    public final static String FILS_MODE = "fils";
    public final static String FAMILLE_MODE = "";
    /**
     * Set in init to the atlas idalpha plus a slash; the slash keeps an atlas "geo" from claiming
     * motcles of an atlas "geography".
     */
    public String atlasPrefix;
    public Fichotheque fichotheque;
    public Motcle atlasMotcle;
    public Thesaurus familleThesaurus;
    public Thesaurus grilleThesaurus;
    public Thesaurus descripteurThesaurus;
    public Corpus lienhierarchiqueCorpus;
    /**
     * Positioned in init on the atlas corpus fiche whose id equals the atlas motcle id; both the
     * session parameters and the working languages are read through it.
     */
    FichePointeur atlasFichePointeur;
    FieldKey paramsFieldKey;
    private BdfStructure bdfStructure;
    private BdfDescripteurs bdfDescripteurs;
    private BdfLiens bdfLiens;
    private BdfAtlasMetadata bdfAtlasMetadata;
    private SessionConf defaultSessionConf;
    /**
     * A ConcurrentHashMap because getTerm reads and writes it without the lock that the getBdf
     * methods hold.
     */
    private final Map<Integer, Term> termMap = new ConcurrentHashMap<Integer, Term>();

    private BdfAtlas() {
    }

    /**
     * Order matters: atlasFichePointeur must be created and set on its item before
     * BdfAtlasMetadata.init, which reads the languages field through bdfAtlas.atlasFichePointeur.
     */
    private void init(AliasHolder coreAliasHolder, Motcle atlasMotcle) {
        this.atlasMotcle = atlasMotcle;
        this.fichotheque = atlasMotcle.getFichotheque();
        this.atlasPrefix = atlasMotcle.getIdalpha() + "/";
        this.familleThesaurus = coreAliasHolder.getThesaurus(CoreAlias.FAMILLE);
        this.grilleThesaurus = coreAliasHolder.getThesaurus(CoreAlias.GRILLE);
        this.descripteurThesaurus = coreAliasHolder.getThesaurus(CoreAlias.DESCRIPTEUR);
        this.lienhierarchiqueCorpus = coreAliasHolder.getCorpus(CoreAlias.LIENHIERARCHIQUE);
        this.paramsFieldKey = coreAliasHolder.getCorpusField(CoreAlias.ATLAS_PARAMS).getFieldKey();
        Corpus atlasCorpus = coreAliasHolder.getCorpus(CoreAlias.ATLAS);
        this.atlasFichePointeur = PointeurFactory.newFichePointeur(atlasCorpus);
        atlasFichePointeur.setCurrentSubsetItem(atlasMotcle.getId());
        bdfAtlasMetadata = BdfAtlasMetadata.init(this, atlasMotcle, coreAliasHolder);
    }

    public static BdfAtlas newInstance(AliasHolder coreAliasHolder, Motcle atlasMotcle) {
        BdfAtlas bdfAtlas = new BdfAtlas();
        bdfAtlas.init(coreAliasHolder, atlasMotcle);
        return bdfAtlas;
    }

    /**
     * Builds the session defaults once from the params field of the atlas fiche; a missing field
     * gives an empty SessionConf, and items that are not plain Item values are skipped.
     */
    public synchronized SessionConf getDefaultSessionConf() {
        if (defaultSessionConf == null) {
            SessionConf sessionConf = new SessionConf();
            FicheItems ficheItems = (FicheItems) atlasFichePointeur.getValue(paramsFieldKey);
            if (ficheItems != null) {
                for (FicheItem ficheItem : ficheItems) {
                    if (ficheItem instanceof Item) {
                        String val = ((Item) ficheItem).getValue();
                        int idx = val.indexOf('=');
                        if (idx != -1) {
                            // Splits at the first '=' and trims both sides: "depth = 3" gives key
                            // "depth" and value "3", "a=b=c" gives "a" and "b=c", and an item with
                            // no '=' is skipped.
                            sessionConf.set(val.substring(0, idx).trim(), val.substring(idx + 1).trim());
                        }
                    }
                }
            }
            // Cached from the first call and never reset in this class, so later edits to the
            // params field are not read again.
            defaultSessionConf = sessionConf;
        }
        return defaultSessionConf;
    }

    /**
     * Structure, liens and descripteurs are each created on first request under the instance lock,
     * so an atlas holds at most one of each.
     */
    @Override
    public synchronized Structure getStructure() {
        if (bdfStructure == null) {
            bdfStructure = new BdfStructure(this);
        }
        return bdfStructure;
    }

    @Override
    public synchronized Liens getLiens() {
        if (bdfLiens == null) {
            bdfLiens = new BdfLiens(this);
        }
        return bdfLiens;
    }

    /**
     * Not synchronized because the metadata is set once in init, before newInstance returns.
     */
    @Override
    public AtlasMetadata getAtlasMetadata() {
        return bdfAtlasMetadata;
    }

    @Override
    public synchronized Descripteurs getDescripteurs() {
        if (bdfDescripteurs == null) {
            bdfDescripteurs = new BdfDescripteurs(this);
        }
        return bdfDescripteurs;
    }

    /**
     * Resolves a code from the cache first, then the id-0 codes 5, 6 and 8, then by decoding type
     * and id. Example: 423 gives type 3 and id 42, so grille thesaurus motcle 42 comes back as a
     * contexte only if it has a parent and belongs to this atlas. Unknown ids, motcles at the
     * wrong level and types the switch lacks (code 15 is type 5, id 1) give null, which is not
     * cached, so a later call looks again.
     */
    @Override
    public Term getTerm(int code) {
        Term terme = termMap.get(code);
        if (terme != null) {
            return terme;
        }
        // Codes 5 and 6 are handed to the structure's getSpecialContexte; code 8 is the atlas
        // titre from the metadata.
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
            short type = BdfAtlasUtils.getTypeFromTermCode(code);
            int id = BdfAtlasUtils.getIdFromTermCode(code);
            // Types 2 and 7 accept only motcles without a parent and types 3 and 4 only motcles
            // with one; 1 searches the descripteur thesaurus, 2 and 3 the grille thesaurus, 4 and
            // 7 the famille thesaurus.
            switch (type) {
                // No membership test here because getBdfDescripteur applies the atlas prefix
                // check.
                case 1: {
                    Motcle descripteur = descripteurThesaurus.getMotcleById(id);
                    if (descripteur != null) {
                        terme = getBdfDescripteur(descripteur);
                    }
                    break;
                }
                case 2: {
                    Motcle grille = grilleThesaurus.getMotcleById(id);
                    if (grille != null) {
                        if (grille.getParent() == null) {
                            terme = getBdfGrille(grille);
                        }
                    }
                    break;
                }
                case 3: {
                    Motcle contexte = grilleThesaurus.getMotcleById(id);
                    if (contexte != null) {
                        if (contexte.getParent() != null) {
                            if (testGrilleOrContexteAppartenance(contexte)) {
                                terme = getBdfContexte(contexte);
                            }
                        }
                    }
                    break;
                }
                case 4: {
                    Motcle famille = familleThesaurus.getMotcleById(id);
                    if (famille != null) {
                        if (famille.getParent() != null) {
                            if (testGrilleOrContexteAppartenance(famille)) {
                                terme = getBdfContexte(famille);
                            }
                        }
                    }
                    break;
                }
                case 7: {
                    Motcle familles = familleThesaurus.getMotcleById(id);
                    if (familles != null) {
                        if (familles.getParent() == null) {
                            terme = getBdfGrille(familles);
                        }
                    }
                    break;
                }
            }
        }
        return terme;
    }

    /**
     * Applies the same type and parent rules as getTerm but returns the bare motcle, tests atlas
     * membership itself for every type, and caches nothing; any failed check or unknown type gives
     * null.
     */
    public Motcle getMotcle(short type, int id) {
        switch (type) {
            case 1: {
                Motcle descripteur = descripteurThesaurus.getMotcleById(id);
                if (descripteur == null) {
                    return null;
                }
                if (!testDescripteurAppartenance(descripteur)) {
                    return null;
                }
                return descripteur;
            }
            case 2: {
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
            }
            case 3: {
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
            }
            case 4: {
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
            }
            case 7: {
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
            }
            default:
                return null;
        }

    }

    @Override
    public void addCompoundAtlasEventListener(CompoundAtlasEventListener compoundAtlasEventListener) {
    }

    @Override
    public void removeCompoundAtlasEventListener(CompoundAtlasEventListener compoundAtlasEventListener) {
    }

    @Override
    public void addAttributeListener(AttributeListener attributeListener) {
    }

    @Override
    public void removeAttributeListener(AttributeListener attributeListener) {
    }

    @Override
    public void addLibelleListener(LabelListener libelleListener) {
    }

    @Override
    public void removeLibelleListener(LabelListener libelleListener) {
    }

    /**
     * Type 4 if the motcle is in the famille thesaurus and 3 if in the grille thesaurus; any other
     * thesaurus makes getContexteType throw IllegalArgumentException. Lookup and insert share the
     * instance lock, so one code never gets two wrappers, and a cached entry is returned without
     * testing membership again. No parent test is made here: getTerm and getContexteByIdctxt check
     * that before calling.
     */
    synchronized BdfContexte getBdfContexte(Motcle motcle) {
        short type = getContexteType(motcle);
        int code = BdfAtlasUtils.getTermCode(motcle, type);
        Term term = termMap.get(code);
        if (term != null) {
            return (BdfContexte) term;
        }
        if (!testGrilleOrContexteAppartenance(motcle)) {
            return null;
        }
        BdfContexte bdfContexte = new BdfContexte(this, motcle, type, code);
        termMap.put(code, bdfContexte);
        return bdfContexte;
    }

    /**
     * Same pattern as getBdfContexte with type 7 for the famille thesaurus and 2 for the grille
     * thesaurus; callers check that the motcle has no parent.
     */
    synchronized BdfGrille getBdfGrille(Motcle motcle) {
        short type = getGrilleType(motcle);
        int code = BdfAtlasUtils.getTermCode(motcle, type);
        Term term = termMap.get(code);
        if (term != null) {
            return (BdfGrille) term;
        }
        if (!testGrilleOrContexteAppartenance(motcle)) {
            return null;
        }
        BdfGrille bdfContexte = new BdfGrille(this, motcle, type, code);
        termMap.put(code, bdfContexte);
        return bdfContexte;
    }

    /**
     * Uses type 1; membership means only that the idalpha carries the atlas prefix.
     */
    synchronized BdfDescripteur getBdfDescripteur(Motcle motcle) {
        int code = BdfAtlasUtils.getTermCode(motcle, (short) 1);
        Term term = termMap.get(code);
        if (term != null) {
            return (BdfDescripteur) term;
        }
        if (!testDescripteurAppartenance(motcle)) {
            return null;
        }
        BdfDescripteur bdfDescripteur = new BdfDescripteur(this, motcle, code);
        termMap.put(code, bdfDescripteur);
        return bdfDescripteur;
    }

    /**
     * Builds the child idalpha as grilleIdalpha plus a slash plus idctxt, so "geo/pays" and "nord"
     * give "geo/pays/nord", searched in the grille thesaurus for type 2 or the famille thesaurus
     * for type 7; any other type throws. A motcle without a parent is rejected, so only contextes
     * come back.
     */
    BdfContexte getContexteByIdctxt(short grilleType, String idctxt, String grilleIdalpha) {
        String idanapha = grilleIdalpha + "/" + idctxt;
        Thesaurus thesaurus;

        switch (grilleType) {
            case 2: {
                thesaurus = grilleThesaurus;
                break;
            }
            case 7: {
                thesaurus = familleThesaurus;
                break;
            }
            default:
                throw new IllegalArgumentException("Wrong type = " + grilleType);
        }
        Motcle motcle = thesaurus.getMotcleByIdalpha(idanapha);
        if (motcle == null) {
            return null;
        }
        if (motcle.getParent() == null) {
            return null;
        }
        return getBdfContexte(motcle);
    }

    /**
     * An empty name means the grille des familles from the structure, and the cast expects the
     * structure to hand back a BdfGrille; otherwise "pays" becomes "geo/pays" and only a motcle
     * without a parent is accepted.
     */
    BdfGrille getGrille(String grilleName) {
        if (grilleName.isEmpty()) {
            return (BdfGrille) getStructure().getGrilleDesFamilles();
        }
        String idanapha = atlasPrefix + grilleName;
        Motcle motcle = grilleThesaurus.getMotcleByIdalpha(idanapha);
        if (motcle == null) {
            return null;
        }
        if (motcle.getParent() != null) {
            return null;
        }
        return getBdfGrille(motcle);
    }

    /**
     * Looks up atlasPrefix plus iddesc.toString() in the descripteur thesaurus; null when no such
     * motcle exists.
     */
    BdfDescripteur getDescripteurByIddesc(Iddesc iddesc) {
        String idanapha = atlasPrefix + iddesc.toString();
        Motcle motcle = descripteurThesaurus.getMotcleByIdalpha(idanapha);
        if (motcle == null) {
            return null;
        }
        return getBdfDescripteur(motcle);
    }

    private short getContexteType(Motcle motcle) {
        Thesaurus thesaurus = motcle.getThesaurus();
        if (thesaurus.equals(familleThesaurus)) {
            return 4;
        } else if (thesaurus.equals(grilleThesaurus)) {
            return 3;
        } else {
            throw new IllegalArgumentException("Motcle doit appartenir à familleThesaurus ou grilleThesaurus");
        }
    }

    private short getGrilleType(Motcle motcle) {
        Thesaurus thesaurus = motcle.getThesaurus();
        if (thesaurus.equals(familleThesaurus)) {
            return 7;
        } else if (thesaurus.equals(grilleThesaurus)) {
            return 2;
        } else {
            throw new IllegalArgumentException("Motcle doit appartenir à familleThesaurus ou grilleThesaurus");
        }
    }

    boolean testDescripteurAppartenance(Motcle motcle) {
        String idalpha = motcle.getIdalpha();
        return idalpha.startsWith(atlasPrefix);
    }

    /**
     * A level-1 motcle of the famille thesaurus belongs only if its idalpha equals the atlas
     * idalpha exactly, such as "geo"; every other motcle must start with "geo/".
     */
    boolean testGrilleOrContexteAppartenance(Motcle motcle) {
        String idalpha = motcle.getIdalpha();
        if (motcle.getThesaurus().equals(familleThesaurus) && (motcle.getLevel() == 1)) {
            return idalpha.equals(atlasMotcle.getIdalpha());
        } else {
            return idalpha.startsWith(atlasPrefix);
        }
    }

    /**
     * A valid contexte belongs to this atlas and has a parent.
     */
    boolean isValidContexte(Motcle motcle) {
        if (!testGrilleOrContexteAppartenance(motcle)) {
            return false;
        }
        return (motcle.getParent() != null);
    }

}
