/*
 * Applies edition units in their given order. Each unit is dispatched by its runtime class to one
 * handler. A handler turns term codes into motcles through BdfAtlas, writes labels, attributes,
 * croisements and lien fiches through the FichothequeEditor, and reports the outcome to the shared
 * SourceLogsBuilder. A term code carries its term type, so handlers check the expected type before
 * looking up the motcle. A failed lookup is logged and turns the unit into a no-op without
 * stopping later units. Hierarchical liens live as fiches of the lienhierarchique corpus, which
 * EngineUtils sets and removes.
 */
package fr.belradex.bdfext.desmoservice.atlas.engines;

import fr.belradex.bdfext.desmoservice.api.AtlasEdition;
import fr.belradex.bdfext.desmoservice.atlas.BdfAtlas;
import fr.belradex.bdfext.desmoservice.atlas.BdfAtlasUtils;
import fr.belradex.bdfserver.api.BdfServer;

import java.text.ParseException;

import net.cybenix.atlas.descripteurs.Iddesc;
import net.fichotheque.ExistingIdException;
import net.fichotheque.FichothequeEditor;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.junction.Junctions;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.ThesaurusEditor;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeChange;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.logging.SourceLogsBuilder;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelChange;
import net.ixsavex.util.text.Labels;

/**
 * Applies an AtlasEdition to the fichotheque behind a BdfAtlas, unit after unit. A unit naming a
 * term that is not in the atlas is skipped and logged ("_ error.unknown.fr-belradex-desmoservice.code"
 * with the code); each unit done is logged as "_ done.fr-belradex-desmoservice.&lt;unit&gt;" with its
 * codes.
 */
public class BdfAtlasEditionEngine {

    private final BdfAtlas bdfAtlas;
    private final BdfServer bdfServer;
    private final FichothequeEditor fichothequeEditor;
    private final SourceLogsBuilder logsBuilder;

    public BdfAtlasEditionEngine(BdfAtlas bdfAtlas, BdfServer bdfServer, FichothequeEditor fichothequeEditor, SourceLogsBuilder logsBuilder) {
        this.bdfAtlas = bdfAtlas;
        this.bdfServer = bdfServer;
        this.fichothequeEditor = fichothequeEditor;
        this.logsBuilder = logsBuilder;
    }

    /**
     * Units run in index order. A unit of an unknown class is logged by its simple class name and
     * skipped.
     */
    public void runEdition(AtlasEdition atlasEdition) {
        int count = atlasEdition.getEditionUnitCount();
        for (int i = 0; i < count; i++) {
            AtlasEdition.EditionUnit unit = atlasEdition.getEditionUnit(i);
            if (unit instanceof AtlasEdition.TermChange) {
                runTermChange((AtlasEdition.TermChange) unit);
            } else if (unit instanceof AtlasEdition.TermRemove) {
                runTermRemove(((AtlasEdition.TermRemove) unit).getCode());
            } else if (unit instanceof AtlasEdition.DescripteurCreation) {
                createDescripteur((AtlasEdition.DescripteurCreation) unit);
            } else if (unit instanceof AtlasEdition.LienHierarchiqueCreation) {
                runLienCreation((AtlasEdition.LienHierarchiqueCreation) unit);
            } else if (unit instanceof AtlasEdition.LienHierarchiqueRemove) {
                AtlasEdition.LienHierarchiqueRemove remove = (AtlasEdition.LienHierarchiqueRemove) unit;
                runLienRemove(remove.getDescriteurPereCode(), remove.getContexteCode(), remove.getDescripteurFilsCode());
            } else if (unit instanceof AtlasEdition.ContexteLienHierarchiqueChange) {
                runContexteChange((AtlasEdition.ContexteLienHierarchiqueChange) unit);
            } else {
                logsBuilder.addMessage("_ error.unsupported.fr-belradex-desmoservice.editionunit", unit.getClass().getSimpleName());
            }
        }
    }

    private void runTermChange(AtlasEdition.TermChange termChange) {
        Motcle motcle = getMotcle(termChange.getCode());
        if (motcle == null) {
            return;
        }
        // Labels are put before removed langs are dropped, so a lang listed both as changed and as
        // removed ends up removed.
        putLabels(motcle, termChange.getLabelChange().getChangedLabels());
        ThesaurusEditor thesaurusEditor = fichothequeEditor.getThesaurusEditor(motcle.getThesaurus());
        for (Lang lang : termChange.getLabelChange().getRemovedLangList()) {
            thesaurusEditor.removeLabel(motcle, lang);
        }
        AttributeChange attributeChange = termChange.getAttributeChange();
        fichothequeEditor.changeAttributes(motcle, attributeChange);
        int codefamille = termChange.getCodefamille();
        // A codefamille of -1 means no famille change. Familles apply only to descripteur motcles;
        // for other motcles the code is ignored.
        if ((codefamille != -1) && (motcle.getThesaurus() == bdfAtlas.descripteurThesaurus)) {
            // On an unknown famille the labels and attributes already written stay; only the done
            // message is left out.
            if (!setFamille(motcle, codefamille)) {
                return;
            }
        }
        logsBuilder.addMessage("_ done.fr-belradex-desmoservice.termchange", termChange.getCode());
    }

    /**
     * A descripteur goes with its liens as pere (their group fiches); a grille, contexte or
     * famille only when it has no children.
     */
    private void runTermRemove(int code) {
        Motcle motcle = getMotcle(code);
        if (motcle == null) {
            return;
        }
        // For a descripteur, each lien fiche where it is pere is deleted before the motcle is
        // removed. Its ties as fils are not touched here.
        if (motcle.getThesaurus() == bdfAtlas.descripteurThesaurus) {
            for (Junctions.Entry entry : bdfAtlas.fichotheque.getJunctions(motcle, bdfAtlas.lienhierarchiqueCorpus).getEntryList()) {
                if (EngineUtils.isPere(entry.getJunction())) {
                    fichothequeEditor.getCorpusEditor(bdfAtlas.lienhierarchiqueCorpus).removeFiche((FicheMeta) entry.getSubsetItem());
                }
            }
        }
        // A false result from removeMotcle is logged as the motcle still having children.
        if (!fichothequeEditor.getThesaurusEditor(motcle.getThesaurus()).removeMotcle(motcle)) {
            logsBuilder.addMessage("_ error.unsupported.fr-belradex-desmoservice.termremove_children", code);
            return;
        }
        logsBuilder.addMessage("_ done.fr-belradex-desmoservice.termremove", code);
    }

    /**
     * The new descripteur's iddesc is the key prefix with the next free number ("eau_3", or "3"
     * without a prefix). Null when its famille is unknown.
     */
    private Motcle createDescripteur(AtlasEdition.DescripteurCreation creation) {
        String keyPrefix = creation.getKeyPrefix();
        int max = 0;
        // Example: with descripteurs eau_1 and eau_4 under the atlas prefix and key prefix "eau",
        // max becomes 4 and the new iddesc gets int part 5. Idalphas without the atlas prefix are
        // ignored.
        for (Motcle motcle : bdfAtlas.descripteurThesaurus.getMotcleList()) {
            if (motcle.getIdalpha().startsWith(bdfAtlas.atlasPrefix)) {
                Iddesc iddesc = Iddesc.parse(motcle.getIdalpha().substring(bdfAtlas.atlasPrefix.length()));
                if (iddesc.getStringPart().equals(keyPrefix)) {
                    max = Math.max(max, iddesc.getIntPart());
                }
            }
        }
        // An empty key prefix builds an iddesc with only an int part.
        Iddesc iddesc = (keyPrefix.isEmpty()) ? new Iddesc(max + 1) : new Iddesc(keyPrefix, max + 1);
        Motcle motcle;
        try {
            motcle = fichothequeEditor.getThesaurusEditor(bdfAtlas.descripteurThesaurus).createMotcle(-1, bdfAtlas.atlasPrefix + iddesc.toString());
        } catch (ExistingIdException | ParseException e) {
            logsBuilder.addMessage("_ error.existing.fr-belradex-desmoservice.iddesc", iddesc.toString());
            return null;
        }
        putLabels(motcle, creation.getLabels());
        Attributes attributes = creation.getAttributes();
        for (Attribute attribute : attributes) {
            fichothequeEditor.putAttribute(motcle, attribute);
        }
        // An unknown famille does not stop creation. The descripteur stays without famille and is
        // still logged as done.
        if (creation.getCodefamille() != -1) {
            setFamille(motcle, creation.getCodefamille());
        }
        // The code is derived from the new motcle with descripteur type 1, the form other units
        // use to refer to it.
        int code = BdfAtlasUtils.getTermCode(motcle, (short) 1);
        logsBuilder.addMessage("_ done.fr-belradex-desmoservice.descripteurcreation", code, iddesc.toString());
        return motcle;
    }

    private void runLienCreation(AtlasEdition.LienHierarchiqueCreation creation) {
        Motcle pere = getMotcle(creation.getDescriteurPereCode(), (short) 1);
        Motcle contexte = getContexteMotcle(creation.getContexteCode());
        // getContexteMotcle returns the atlas motcle for an unknown contexte code, and this
        // identity test rejects it, while null (hors grille) passes. The pere and contexte are
        // checked before the fils is created, so an invalid pere creates no descripteur.
        if ((pere == null) || (contexte == bdfAtlas.atlasMotcle)) {
            return;
        }
        Motcle fils;
        if (creation.getDescripteurFilsCreation() != null) {
            fils = createDescripteur(creation.getDescripteurFilsCreation());
        } else {
            fils = getMotcle(creation.getDescripteurFilsCode(), (short) 1);
        }
        // Null when the fils creation failed or the fils code is unknown; both cases were already
        // logged.
        if (fils == null) {
            return;
        }
        EngineUtils.setLienHierarchique(fichothequeEditor, pere, contexte, fils, bdfAtlas.lienhierarchiqueCorpus, bdfAtlas.grilleThesaurus, bdfAtlas.descripteurThesaurus);
        // The fils code is taken from the motcle, so a freshly created fils is reported with its
        // new code.
        logsBuilder.addMessage("_ done.fr-belradex-desmoservice.lienhierarchiquecreation", creation.getDescriteurPereCode(), creation.getContexteCode(), BdfAtlasUtils.getTermCode(fils, (short) 1));
    }

    private boolean runLienRemove(int pereCode, int contexteCode, int filsCode) {
        Motcle pere = getMotcle(pereCode, (short) 1);
        Motcle contexte = getContexteMotcle(contexteCode);
        Motcle fils = getMotcle(filsCode, (short) 1);
        // The same checks as in runLienCreation: an unknown pere or fils, or an unknown contexte
        // code, aborts with the error already logged.
        if ((pere == null) || (fils == null) || (contexte == bdfAtlas.atlasMotcle)) {
            return false;
        }
        if (!EngineUtils.removeLienHierarchique(fichothequeEditor, pere, contexte, fils, bdfAtlas.lienhierarchiqueCorpus, bdfAtlas.grilleThesaurus, bdfAtlas.descripteurThesaurus)) {
            logsBuilder.addMessage("_ error.unknown.fr-belradex-desmoservice.lienhierarchique", pereCode, contexteCode, filsCode);
            return false;
        }
        logsBuilder.addMessage("_ done.fr-belradex-desmoservice.lienhierarchiqueremove", pereCode, contexteCode, filsCode);
        return true;
    }

    /**
     * Moves the fils from whichever group of the pere holds it to the group of the new contexte.
     */
    private void runContexteChange(AtlasEdition.ContexteLienHierarchiqueChange change) {
        Motcle pere = getMotcle(change.getDescriteurPereCode(), (short) 1);
        Motcle fils = getMotcle(change.getDescripteurFilsCode(), (short) 1);
        Motcle newContexte = getContexteMotcle(change.getNewContexteCode());
        if ((pere == null) || (fils == null) || (newContexte == bdfAtlas.atlasMotcle)) {
            return;
        }
        // Looks through the pere's lien fiches for one where the pere has the pere mode and the
        // fils has the fils mode. Only the first such fiche is moved, and then the method returns.
        for (Junctions.Entry entry : bdfAtlas.fichotheque.getJunctions(pere, bdfAtlas.lienhierarchiqueCorpus).getEntryList()) {
            FicheMeta ficheMeta = (FicheMeta) entry.getSubsetItem();
            if (EngineUtils.isPere(entry.getJunction()) && (bdfAtlas.fichotheque.getJunctions(ficheMeta, bdfAtlas.descripteurThesaurus).getEntryList().stream().anyMatch(e -> (e.getSubsetItem() == fils) && (e.getLienByMode(BdfAtlas.FILS_MODE) != null)))) {
                // The old contexte is the fiche's first grille motcle, or null for hors grille.
                // The lien is removed from that group and then set in the new contexte's group.
                Motcle oldContexte = (Motcle) bdfAtlas.fichotheque.getJunctions(ficheMeta, bdfAtlas.grilleThesaurus).getFirstSubsetItem();
                EngineUtils.removeLienHierarchique(fichothequeEditor, pere, oldContexte, fils, bdfAtlas.lienhierarchiqueCorpus, bdfAtlas.grilleThesaurus, bdfAtlas.descripteurThesaurus);
                EngineUtils.setLienHierarchique(fichothequeEditor, pere, newContexte, fils, bdfAtlas.lienhierarchiqueCorpus, bdfAtlas.grilleThesaurus, bdfAtlas.descripteurThesaurus);
                logsBuilder.addMessage("_ done.fr-belradex-desmoservice.contextechange", change.getDescriteurPereCode(), change.getDescripteurFilsCode(), change.getNewContexteCode());
                return;
            }
        }
        // This error message carries the new contexte code, not the old one.
        logsBuilder.addMessage("_ error.unknown.fr-belradex-desmoservice.lienhierarchique", change.getDescriteurPereCode(), change.getNewContexteCode(), change.getDescripteurFilsCode());
    }

    /**
     * The famille of code 6 (sans famille) drops the descripteur's famille.
     */
    private boolean setFamille(Motcle descripteurMotcle, int codefamille) {
        Motcle familleMotcle = null;
        if (codefamille != 6) {
            // A code of another type or of an unknown motcle returns false before any croisement
            // changes.
            familleMotcle = getMotcle(codefamille, (short) 4);
            if (familleMotcle == null) {
                return false;
            }
        }
        // Existing famille ties are updated before the new famille is tied, so for code 6 this
        // loop alone does the work.
        for (Junctions.Entry entry : bdfAtlas.fichotheque.getJunctions(descripteurMotcle, bdfAtlas.familleThesaurus).getEntryList()) {
            fichothequeEditor.getCroisementEditor().updateCroisement(descripteurMotcle, entry.getSubsetItem(), EngineUtils.toCroisementChange(BdfAtlas.FAMILLE_MODE, null));
        }
        if (familleMotcle != null) {
            fichothequeEditor.getCroisementEditor().updateCroisement(descripteurMotcle, familleMotcle, EngineUtils.toCroisementChange(null, BdfAtlas.FAMILLE_MODE));
        }
        return true;
    }

    private void putLabels(Motcle motcle, Labels labels) {
        ThesaurusEditor thesaurusEditor = fichothequeEditor.getThesaurusEditor(motcle.getThesaurus());
        for (Label label : labels) {
            thesaurusEditor.putLabel(motcle, label);
        }
    }

    /**
     * The motcle of a contexte code (type 3), null for the hors grille contexte (5); the atlas
     * motcle stands for an unknown code, which is logged.
     */
    private Motcle getContexteMotcle(int code) {
        // Code 5 is hors grille, which has no motcle.
        if (code == 5) {
            return null;
        }
        Motcle motcle = getMotcle(code, (short) 3);
        return (motcle == null) ? bdfAtlas.atlasMotcle : motcle;
    }

    /**
     * The type is decoded from the code itself. A mismatch logs the same unknown-code error as a
     * missing motcle.
     */
    private Motcle getMotcle(int code, short type) {
        if (BdfAtlasUtils.getTypeFromTermCode(code) != type) {
            logsBuilder.addMessage("_ error.unknown.fr-belradex-desmoservice.code", code);
            return null;
        }
        return getMotcle(code);
    }

    private Motcle getMotcle(int code) {
        // The motcle is looked up by the type and id both decoded from the code, so a code of any
        // term type reaches the matching thesaurus.
        Motcle motcle = bdfAtlas.getMotcle(BdfAtlasUtils.getTypeFromTermCode(code), BdfAtlasUtils.getIdFromTermCode(code));
        if (motcle == null) {
            logsBuilder.addMessage("_ error.unknown.fr-belradex-desmoservice.code", code);
        }
        return motcle;
    }

}
