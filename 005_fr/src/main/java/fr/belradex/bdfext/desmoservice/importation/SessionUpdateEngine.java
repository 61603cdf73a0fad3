/*
 * Brings the descripteurs, famille ties and hierarchical links stored in the fichotheque into line
 * with the atlas of one named session, whose motcles carry idalphas starting with the session name
 * and a slash. The static run builds an engine, init indexes the session's existing descripteur
 * motcles, and the private run then updates descripteurs, removes obsolete ones and rebuilds
 * links, in that order. descripteurMap is the state tying these steps together: each matched
 * descripteur is taken out of it, so whatever is left after the update pass is what
 * removeDescripteurs deletes.
 */
package fr.belradex.bdfext.desmoservice.importation;

import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfext.desmoservice.atlas.BdfAtlasUtils;
import fr.belradex.bdfext.desmoservice.atlas.engines.EngineUtils;
import fr.belradex.bdfserver.api.users.BdfUser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.DescripteurList;
import net.cybenix.atlas.descripteurs.Descripteurs;
import net.cybenix.atlas.liens.LienHierarchiqueGroup;
import net.cybenix.atlas.liens.LienHierarchiqueGroupList;
import net.cybenix.atlas.session.SessionSource;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.Grille;
import net.fichotheque.ExistingIdException;
import net.fichotheque.Fichotheque;
import net.fichotheque.FichothequeEditor;
import net.fichotheque.SubsetItem;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.include.IncludeKey;
import net.fichotheque.junction.JunctionEditor;
import net.fichotheque.junction.Junctions;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.thesaurus.ThesaurusEditor;
import net.fichotheque.tools.FichothequeTools;
import net.fichotheque.tools.junction.JunctionChangeEngine;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.text.Label;

public class SessionUpdateEngine {

    private final DesmoserviceContext desmoserviceContext;
    private final BdfUser bdfUser;
    private final AliasHolder coreAliasHolder;
    private final String name;
    private final FichothequeEditor fichothequeEditor;
    /**
     * Existing descripteur motcles of this session, keyed by idalpha without the session prefix;
     * filled by init, then emptied of every descripteur the atlas still contains.
     */
    private final Map<String, Motcle> descripteurMap = new HashMap<String, Motcle>();

    private SessionUpdateEngine(DesmoserviceContext desmoserviceContext, BdfUser bdfUser, String name, FichothequeEditor fichothequeEditor) {
        this.desmoserviceContext = desmoserviceContext;
        this.coreAliasHolder = desmoserviceContext.getCoreAliasHolder();
        this.name = name;
        this.fichothequeEditor = fichothequeEditor;
        this.bdfUser = bdfUser;
    }

    /**
     * init has to run first, since updateDescripteur reads descripteurMap to tell existing
     * descripteurs from new ones; without it every atlas descripteur would go down the
     * createMotcle branch.
     */
    public static void run(String name, SessionSource sessionSource, DesmoserviceContext desmoserviceContext, BdfUser bdfUser, FichothequeEditor fichothequeEditor) {
        SessionUpdateEngine engine = new SessionUpdateEngine(desmoserviceContext, bdfUser, name, fichothequeEditor);
        engine.init();
        engine.run(sessionSource);
    }


    private void init() {
        // With name "s1" the prefix is "s1/" of length 3, so the motcle "s1/12" is stored under
        // the key "12", matching the atlas iddesc string.
        String prefix = name + "/";
        int prefixLength = prefix.length();
        Thesaurus descripteurThesaurus = coreAliasHolder.getThesaurus("descripteur");
        for (Motcle motcle : descripteurThesaurus.getMotcleList()) {
            String idalpha = motcle.getIdalpha();
            if (idalpha.startsWith(prefix)) {
                descripteurMap.put(idalpha.substring(prefixLength), motcle);
            }
        }
    }

    /**
     * removeDescripteurs must follow updateDescripteurs, because only then does descripteurMap
     * hold just the motcles missing from the atlas; updateLiens comes last so the descripteurs it
     * looks up by idalpha have already been created.
     */
    private void run(SessionSource sessionSource) {
        Atlas atlas = sessionSource.getAtlas();
        updateDescripteurs(atlas);
        removeDescripteurs();
        updateLiens(atlas);
    }

    /**
     * Deletes each descripteur still left in descripteurMap, together with every lienhierarchique
     * fiche in which EngineUtils.isPere says it is tied as pere.
     */
    private void removeDescripteurs() {
        Corpus lienhierarchiqueCorpus = coreAliasHolder.getCorpus("lienhierarchique");
        List<FicheMeta> removeList = new ArrayList<FicheMeta>();
        for (Motcle remainingMotcle : descripteurMap.values()) {
            Junctions lienJunctions = fichothequeEditor.getFichotheque().getJunctions(remainingMotcle, lienhierarchiqueCorpus);
            for (Junctions.Entry lienEntry : lienJunctions.getEntryList()) {
                if (!EngineUtils.isPere(lienEntry.getJunction())) {
                    continue;
                }
                // The fiche is only recorded here: fiches are gathered from the motcle's junctions
                // before the motcle itself is removed, and deleted afterwards in a separate pass.
                removeList.add((FicheMeta) lienEntry.getSubsetItem());
            }
            FichothequeTools.remove(fichothequeEditor, remainingMotcle);
        }
        for (FicheMeta ficheMeta : removeList) {
            FichothequeTools.remove(fichothequeEditor, ficheMeta);
        }
    }

    /**
     * Matches one atlas descripteur to its motcle by iddesc, creating the motcle with idalpha
     * name/iddesc when descripteurMap has none, then copies labels and attributes and sets its
     * famille tie. A null familleMotcle on an existing motcle clears its famille ties; a non-null
     * one replaces them with a tie to that famille.
     */
    private void updateDescripteur(Descripteur descripteur, ThesaurusEditor descripteurEditor, Motcle familleMotcle) {
        String iddescString = descripteur.getIddesc().toString();
        Motcle descripteurMotcle = descripteurMap.get(iddescString);
        if (descripteurMotcle != null) {
            // Removing the entry marks the descripteur as still present in the atlas, so
            // removeDescripteurs leaves it alone.
            descripteurMap.remove(iddescString);
            if (familleMotcle == null) {
                JunctionEditor junctionEditor = fichothequeEditor.getJunctionEditor();
                // The engine clears the motcle's existing junctions covered by the famille include
                // key, leaving the descripteur without a famille.
                JunctionChangeEngine engine = JunctionChangeEngine.clearExistingEngine(descripteurMotcle, Collections.singleton(IncludeKey.newInstance(coreAliasHolder.getThesaurus("famille").getSubsetKey(), "", 1)));
                junctionEditor.updateJunctions(descripteurMotcle, engine.toJunctionChanges());
            }
        } else {
            try {
                descripteurMotcle = descripteurEditor.createMotcle(-1, name + "/" + iddescString);
            } catch (ExistingIdException eiie) {
            } catch (ParseException pe) {
            }
        }
        copy(descripteur, descripteurMotcle, descripteurEditor);
        // Existing ties under the same famille include key are cleared before the new tie is
        // added, so the new famille replaces any previous one rather than adding to it.
        if (familleMotcle != null) {
            JunctionEditor junctionEditor = fichothequeEditor.getJunctionEditor();
            JunctionChangeEngine engine = JunctionChangeEngine.clearExistingEngine(descripteurMotcle, Collections.singleton(IncludeKey.newInstance(coreAliasHolder.getThesaurus("famille").getSubsetKey(), "", 1)));
            engine.addTie(familleMotcle, "", 1);
            junctionEditor.updateJunctions(descripteurMotcle, engine.toJunctionChanges());

        }
    }


    /**
     * Descripteurs placed in famille contexts are handled first by a recursive walk of the famille
     * grid, then those of the sansfamille context, which get a null famille and so lose any
     * famille tie they had.
     */
    private void updateDescripteurs(Atlas atlas) {
        Thesaurus familleThesaurus = coreAliasHolder.getThesaurus("famille");
        Thesaurus descripteurThesaurus = coreAliasHolder.getThesaurus("descripteur");
        ThesaurusEditor descripteurEditor = fichothequeEditor.getThesaurusEditor(descripteurThesaurus);
        Descripteurs descripteurs = atlas.getDescripteurs();
        Grille grille = atlas.getStructure().getGrilleDesFamilles();
        initDescripteurs(grille.getFirstLevelContexteList(), descripteurs, descripteurEditor, familleThesaurus);
        Contexte sansfamille = atlas.getStructure().getSpecialContexte((short) 6);
        DescripteurList descripteurList = atlas.getDescripteurs().getInFamilleDescripteurList(sansfamille);
        int descripteurCount = descripteurList.getDescripteurCount();
        for (int j = 0; j < descripteurCount; j++) {
            updateDescripteur(descripteurList.getDescripteur(j), descripteurEditor, null);
        }
    }


    /**
     * Depth-first walk: each context's descripteurs are updated with the famille motcle whose
     * idalpha is name/idctxt, then its child contexts are visited.
     */
    private void initDescripteurs(ContexteList contexteList, Descripteurs descripteurs, ThesaurusEditor descripteurEditor, Thesaurus familleThesaurus) {
        int count = contexteList.getContexteCount();
        for (int i = 0; i < count; i++) {
            Contexte contexte = contexteList.getContexte(i);
            Motcle familleMotcle = familleThesaurus.getMotcleByIdalpha(name + "/" + contexte.getIdctxt());
            DescripteurList descripteurList = descripteurs.getInFamilleDescripteurList(contexte);
            int descripteurCount = descripteurList.getDescripteurCount();
            for (int j = 0; j < descripteurCount; j++) {
                updateDescripteur(descripteurList.getDescripteur(j), descripteurEditor, familleMotcle);
            }
            initDescripteurs(contexte.getChildren(), descripteurs, descripteurEditor, familleThesaurus);
        }
    }


    /**
     * Rebuilds this session's hierarchical links from the atlas. The fils ties of this session's
     * descripteurs are first stripped from every lien fiche, then recreated for each pere/fils
     * pair. Ties of other sessions' descripteurs are kept.
     */
    private void updateLiens(Atlas atlas) {
        Thesaurus descripteurThesaurus = coreAliasHolder.getThesaurus("descripteur");
        JunctionEditor junctionEditor = fichothequeEditor.getJunctionEditor();
        Corpus lhCorpus = coreAliasHolder.getCorpus("lienhierarchique");
        Fichotheque fichotheque = lhCorpus.getFichotheque();
        // Reused for each fiche; matching entries are collected first and only then changed, so
        // the junction entries are not edited while being iterated.
        List<SubsetItem> otherList = new ArrayList<SubsetItem>();
        for (FicheMeta ficheMeta : lhCorpus.getFicheMetaList()) {
            Junctions junctions = fichotheque.getJunctions(ficheMeta, descripteurThesaurus);
            otherList.clear();
            for (Junctions.Entry entry : junctions.getEntryList()) {
                // This prefix test is what keeps other sessions' ties: for name "s1", a tie to
                // "s1/12" is cleared but one to "s2/12" or "s10/12" is not.
                if (((Motcle) entry.getSubsetItem()).getIdalpha().startsWith(name + "/")) {
                    otherList.add(entry.getSubsetItem());
                }
            }
            for (SubsetItem other : otherList) {
                junctionEditor.updateJunction(ficheMeta, other, BdfAtlasUtils.FILSREMOVE_JUNCTIONCHANGE);
            }
        }
        Thesaurus grilleThesaurus = coreAliasHolder.getThesaurus("grille");
        LienHierarchiqueGroupList list = atlas.getLiens().getLienHierarchiqueGroupList();
        int count = list.getLienHierarchiqueGroupCount();
        for (int i = 0; i < count; i++) {
            LienHierarchiqueGroup lhg = list.getLienHierarchiqueGroup(i);
            Motcle pereMotcle = descripteurThesaurus.getMotcleByIdalpha(name + "/" + lhg.getDescripteurPere().getIddesc());
            Contexte contexte = lhg.getContexte();
            Motcle contexteMotcle = null;
            // Only a context belonging to a grille is resolved to a motcle, looked up as
            // name/grilleName/idctxt; otherwise the link is recorded with a null context.
            if (contexte.getGrille() != null) {
                contexteMotcle = grilleThesaurus.getMotcleByIdalpha(name + "/" + contexte.getGrille().getGrilleName() + "/" + contexte.getIdctxt());
            }
            int lhCount = lhg.getLienHierarchiqueCount();
            for (int j = 0; j < lhCount; j++) {
                // Each fils of the group gets its own link to the same pere and context motcles,
                // built by EngineUtils.setLienHierarchique.
                Motcle filsMotcle = descripteurThesaurus.getMotcleByIdalpha(name + "/" + lhg.getLienHierarchique(j).getDescripteurFils().getIddesc());
                EngineUtils.setLienHierarchique(fichothequeEditor, pereMotcle, contexteMotcle, filsMotcle, lhCorpus, grilleThesaurus, descripteurThesaurus);
            }
        }
    }


    /**
     * Writes every label and attribute of the atlas term onto the motcle, labels through the
     * thesaurus editor and attributes through its FichothequeEditor.
     */
    private static void copy(Term term, Motcle motcle, ThesaurusEditor thesaurusEditor) {
        for (Label label : term.getLabels()) {
            thesaurusEditor.putLabel(motcle, label);
        }
        FichothequeEditor fichothequeEditor = thesaurusEditor.getFichothequeEditor();
        for (Attribute attribute : term.getAttributes()) {
            fichothequeEditor.putAttribute(motcle, attribute);
        }
    }

}
