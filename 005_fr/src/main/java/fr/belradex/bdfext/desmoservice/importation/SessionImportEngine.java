/*
 * run is the only entry point. It builds an engine holding the new atlas name, the core alias
 * holder and the editor, then creates everything in a fixed order before handing over to
 * SessionUpdateEngine. createMotcle makes one motcle under a given idalpha and parent and copies a
 * term's labels and attributes onto it; createContextes recurses through the contexte children
 * with it. Any id clash, parse error or parent loop ends the import with an IllegalStateException.
 */
package fr.belradex.bdfext.desmoservice.importation;

import fr.belradex.bdfext.desmoservice.api.CoreAlias;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfserver.api.instruction.BdfParameters;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.session.SessionConf;
import net.cybenix.atlas.session.SessionSource;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.GrilleList;
import net.fichotheque.ExistingIdException;
import net.fichotheque.FichothequeEditor;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.NoMasterIdException;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.Item;
import net.fichotheque.corpus.fiche.Langue;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.ParentRecursivityException;
import net.fichotheque.thesaurus.ThesaurusEditor;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;

/**
 * Creates a new atlas named name from an imported session: the atlas motcle (the session title)
 * and its fiche (working langs, and the session conf values that differ from the defaults as
 * "key=value" params), the grille des familles (famille root "name", familles "name/idctxt"),
 * the grilles ("name/grille" with contextes "name/grille/idctxt"), then the descripteurs and liens
 * through SessionUpdateEngine.
 */
public class SessionImportEngine {

    private final String name;
    private final AliasHolder coreAliasHolder;
    private final FichothequeEditor fichothequeEditor;

    private SessionImportEngine(String name, AliasHolder coreAliasHolder, FichothequeEditor fichothequeEditor) {
        this.name = name;
        this.coreAliasHolder = coreAliasHolder;
        this.fichothequeEditor = fichothequeEditor;
    }

    public static void run(String name, SessionSource sessionSource, BdfParameters bdfParameters, DesmoserviceContext desmoserviceContext, FichothequeEditor fichothequeEditor) {
        // Every create step goes through this engine's fichothequeEditor and the thesaurus and
        // corpus found by core alias.
        SessionImportEngine engine = new SessionImportEngine(name, desmoserviceContext.getCoreAliasHolder(), fichothequeEditor);
        Atlas atlas = sessionSource.getAtlas();
        // The atlas motcle has no parent and takes its labels and attributes from the metadata
        // titre.
        Motcle atlasMotcle = engine.createMotcle(engine.getEditor(CoreAlias.ATLAS), name, null, atlas.getAtlasMetadata().getTitre());
        engine.createAtlasFiche(atlasMotcle, atlas, sessionSource.getSessionConf());
        Grille grilleDesFamilles = atlas.getStructure().getGrilleDesFamilles();
        ThesaurusEditor familleEditor = engine.getEditor(CoreAlias.FAMILLE);
        // The famille root uses the bare name too, like the atlas motcle, but in the famille
        // thesaurus rather than the atlas one.
        Motcle familleRoot = engine.createMotcle(familleEditor, name, null, grilleDesFamilles);
        engine.createContextes(familleEditor, familleRoot, grilleDesFamilles.getFirstLevelContexteList());
        ThesaurusEditor grilleEditor = engine.getEditor(CoreAlias.GRILLE);
        GrilleList grilleList = atlas.getStructure().getGrilleList();
        for (int i = 0; i < grilleList.getGrilleCount(); i++) {
            Grille grille = grilleList.getGrille(i);
            // With name "demo" and a grille "pays", the grille motcle is "demo/pays" and its
            // contexte "fr" becomes "demo/pays/fr".
            Motcle grilleMotcle = engine.createMotcle(grilleEditor, name + "/" + grille.getGrilleName(), null, grille);
            engine.createContextes(grilleEditor, grilleMotcle, grille.getFirstLevelContexteList());
        }
        // Runs last, once the atlas, famille and grille motcles all exist.
        SessionUpdateEngine.run(name, sessionSource, desmoserviceContext, bdfParameters.getBdfUser(), fichothequeEditor);
    }

    private ThesaurusEditor getEditor(String alias) {
        return fichothequeEditor.getThesaurusEditor(coreAliasHolder.getThesaurus(alias));
    }

    /**
     * The contextes under a grille motcle, idalpha "grilleIdalpha/idctxt" at every depth.
     */
    private void createContextes(ThesaurusEditor thesaurusEditor, Motcle grilleMotcle, ContexteList contexteList) {
        // The prefix is computed once from the grille motcle, so nesting never lengthens it:
        // contexte "b" under "a" in grille "demo/pays" gets "demo/pays/b", not "demo/pays/a/b",
        // and the hierarchy lives only in parent links.
        createContextes(thesaurusEditor, grilleMotcle.getIdalpha() + "/", grilleMotcle, contexteList);
    }

    private void createContextes(ThesaurusEditor thesaurusEditor, String prefix, Motcle parent, ContexteList contexteList) {
        for (int i = 0; i < contexteList.getContexteCount(); i++) {
            Contexte contexte = contexteList.getContexte(i);
            Motcle motcle = createMotcle(thesaurusEditor, prefix + contexte.getIdctxt(), parent, contexte);
            // Recurses with the same prefix and the new motcle as parent, so depth comes only from
            // setParent.
            createContextes(thesaurusEditor, prefix, motcle, contexte.getChildren());
        }
    }

    private Motcle createMotcle(ThesaurusEditor thesaurusEditor, String idalpha, Motcle parent, Term term) {
        Motcle motcle;
        try {
            motcle = thesaurusEditor.createMotcle(-1, idalpha);
            if (parent != null) {
                thesaurusEditor.setParent(motcle, parent);
            }
        } catch (ExistingIdException | ParseException | ParentRecursivityException e) {
            // The idalpha becomes the message, so the failing motcle can be found from the
            // exception.
            throw new IllegalStateException(idalpha, e);
        }
        // Labels and attributes are copied only after the motcle and its parent link exist, and no
        // exception is caught for them.
        for (Label label : term.getLabels()) {
            thesaurusEditor.putLabel(motcle, label);
        }
        for (Attribute attribute : term.getAttributes()) {
            fichothequeEditor.putAttribute(motcle, attribute);
        }
        return motcle;
    }

    private void createAtlasFiche(Motcle atlasMotcle, Atlas atlas, SessionConf sessionConf) {
        Corpus atlasCorpus = coreAliasHolder.getCorpus(CoreAlias.ATLAS);
        FicheMeta ficheMeta;
        try {
            // The fiche is created with the atlas motcle's id, which ties fiche and motcle to the
            // same id.
            ficheMeta = fichothequeEditor.getCorpusEditor(atlasCorpus).createFiche(atlasMotcle.getId());
        } catch (ExistingIdException | NoMasterIdException e) {
            throw new IllegalStateException(e);
        }
        Map<String, List<FicheItem>> fieldMap = new HashMap<String, List<FicheItem>>();
        List<FicheItem> langList = new ArrayList<FicheItem>();
        for (Lang lang : atlas.getAtlasMetadata().getWorkingLangs()) {
            langList.add(new Langue(lang));
        }
        fieldMap.put(coreAliasHolder.getCorpusField(CoreAlias.ATLAS_LANGS).getFieldKey().getKeyString(), langList);
        List<FicheItem> paramList = new ArrayList<FicheItem>();
        // A fresh SessionConf gives the default value of each key for comparison.
        SessionConf defaultConf = new SessionConf();
        for (String key : sessionConf.getKeySet()) {
            String value = sessionConf.getString(key);
            // Null values and values equal to the default are left out: key "x" with value "2"
            // against a default "1" gives the item "x=2".
            if ((value != null) && (!Objects.equals(value, defaultConf.getString(key)))) {
                paramList.add(new Item(key + "=" + value));
            }
        }
        fieldMap.put(coreAliasHolder.getCorpusField(CoreAlias.ATLAS_PARAMS).getFieldKey().getKeyString(), paramList);
        // The fiche lang is the first working lang, or null when there is none; the cast holds
        // because langList holds only Langue items.
        Lang lang = (langList.isEmpty()) ? null : ((Langue) langList.get(0)).getLang();
        fichothequeEditor.getCorpusEditor(atlasCorpus).saveFiche(ficheMeta, fieldMap, lang, null);
    }

}
