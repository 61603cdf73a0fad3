/*
 * Attaches a thesaurus term to a place in the atlas: as a grid, as a root family, as a subsector
 * or subfamily under a superior term, or as an inferior of a relation fiche. checkParameters
 * builds two strategy objects from the request. A TermAdd chooses where the term goes, and a
 * TermSource chooses which term, either an existing one or a new one with labels from the request.
 * doCommand opens an edit session, gets the term from the source (creating it there when new) and
 * hands it to the TermAdd through a RelationEditor.
 */
package fr.belradex.bdfext.desmography.commands;

import fr.belradex.bdfext.desmography.Desmography;
import fr.belradex.bdfext.desmography.DesmographyUtils;
import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.AtlasTests;
import fr.belradex.bdfext.desmography.atlas.AtlasUtils;
import fr.belradex.bdfext.desmography.atlas.RelationEditor;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;
import fr.belradex.bdfserver.tools.instruction.BdfErrors;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

import java.text.ParseException;

import net.fichotheque.ExistingIdException;
import net.fichotheque.FichothequeEditor;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.ThesaurusEditor;
import net.fichotheque.utils.ThesaurusUtils;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.text.LabelChange;

public class TermAddCommand extends AbstractBdfCommand {

    public final static String COMMANDNAME = "TermAdd";
    public final static String MODE_PARAMNAME = "mode";
    public final static String NEW_MODE_PARAMVALUE = "new";
    public final static String EXISTING_MODE_PARAMVALUE = "existing";
    public final static String RELATION_PARAMNAME = "relation";
    public final static String TERM_PARAMNAME = "term";
    public final static String SUPERIOR_PARAMNAME = "superior";
    public final static String LABEL_PARAMPREFIX = "label/";
    private Atlas atlas;
    /**
     * Set from the relation parameter by initTermAdd and read by initExistingTermSource to choose
     * which duplicate check applies.
     */
    private String relationType;
    /**
     * Resolved during checkParameters; for a new term only the label change is kept, and the term
     * itself is created in doCommand.
     */
    private TermSource termSource;
    private TermAdd termAdd;

    public TermAddCommand(BdfServer bdfServer, RequestMap requestMap) {
        super(bdfServer, requestMap);
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void doCommand() throws ErrorMessageException {
        try (EditSession session = startEditSession(Desmography.DOMAIN, COMMANDNAME)) {
            FichothequeEditor fichothequeEditor = session.getFichothequeEditor();
            RelationEditor relationEditor = RelationEditor.newInstance(this, fichothequeEditor, atlas);
            // A new term is created here, through the thesaurus editor of this session, and only
            // after every parameter passed validation in checkParameters.
            Motcle term = termSource.get(fichothequeEditor.getThesaurusEditor(atlas.getTermThesaurus()));
            termAdd.add(relationEditor, term);
        }
        setDone("_ done.desmography.termadd");
    }

    @Override
    protected void checkParameters() throws ErrorMessageException {
        this.atlas = DesmographyUtils.getAtlas(bdfServer, requestHandler.getRequestMap());
        // initTermAdd must run first: it sets relationType, which initExistingTermSource reads.
        this.termAdd = initTermAdd();
        this.termSource = initTermSource();
    }

    private TermSource initTermSource() throws ErrorMessageException {
        String mode = getMandatory(MODE_PARAMNAME);
        switch (mode) {
            case EXISTING_MODE_PARAMVALUE:
                return initExistingTermSource();
            case NEW_MODE_PARAMVALUE:
                // Labels are read from the request parameters prefixed with label/.
                return new NewTermSource(BdfInstructionUtils.getLabelChange(requestHandler.getRequestMap(), LABEL_PARAMPREFIX, true));
            default:
                throw BdfErrors.unknownParameterValue(MODE_PARAMNAME, mode);
        }
    }

    private TermSource initExistingTermSource() throws ErrorMessageException {
        String idString = getMandatory(TERM_PARAMNAME);
        Motcle term;
        // A numeric string is looked up as a term id, anything else as an idalpha: "12" uses
        // getMotcleById(12), "abc" uses getMotcleByIdalpha("abc"). Either lookup returning null
        // ends in a wrong id error.
        try {
            int id = Integer.parseInt(idString);
            term = atlas.getTermThesaurus().getMotcleById(id);
        } catch (NumberFormatException nfe) {
            term = atlas.getTermThesaurus().getMotcleByIdalpha(idString);
        }
        if (term == null) {
            throw BdfErrors.error("_ error.wrong.id", idString);
        }
        // A term already in the grids cannot be added as a grid or subsector, nor can a term
        // already in the families be added as a root family or subfamily. For a relation fiche,
        // relationType holds the type read from that fiche, so the check depends on that value
        // matching one of these names.
        switch (relationType) {
            case "grids":
            case "subsectors":
                if (AtlasTests.isInGrids(atlas, term)) {
                    throw BdfErrors.error("_ error.unsupported.desmography.gridalready", idString);
                }
                break;
            case "rootfamilies":
            case "subfamilies":
                if (AtlasTests.isInFamilies(atlas, term)) {
                    throw BdfErrors.error("_ error.unsupported.desmography.familyalready", idString);
                }
        }
        if (AtlasTests.isInGrids(atlas, term)) {

        }
        return new MotcleTermSource(term);
    }

    /**
     * Records the relation parameter as relationType and returns the matching TermAdd; subsectors
     * and subfamilies also require the superior parameter.
     */
    private TermAdd initTermAdd() throws ErrorMessageException {
        String relationString = getMandatory(RELATION_PARAMNAME);
        this.relationType = relationString;
        switch (relationString) {
            case "grids":
                return new GridTermAdd();
            case "rootfamilies":
                return new RootFamilyTermAdd();
            case "subsectors":
                return new SubsectorTermAdd(getSuperior());
            case "subfamilies":
                return new SubfamilyTermAdd(getSuperior());
            default:
                // Any other value must be a numeric fiche id in the relation corpus: a non-numeric
                // value is a wrong parameter value, and a number with no fiche is an unknown one.
                // The error thrown for a missing fiche is not a NumberFormatException, so the
                // catch below leaves it alone.
                try {
                    int id = Integer.parseInt(relationString);
                    FicheMeta relation = atlas.getRelationCorpus().getFicheMetaById(id);
                    if (relation == null) {
                        throw BdfErrors.unknownParameterValue(RELATION_PARAMNAME, relationString);
                    }
                    // relationType is replaced by the type of the fiche, overriding the raw id
                    // stored above.
                    relationType = AtlasUtils.getRelationType(relation);
                    return new FicheMetaTermAdd(relation);
                } catch (NumberFormatException nfe) {
                    throw BdfErrors.wrongParameterValue(RELATION_PARAMNAME, relationString);
                }
        }
    }

    /**
     * Resolves the superior term with the same numeric-id-then-idalpha rule as an existing term,
     * failing with a wrong parameter value when neither lookup finds it.
     */
    private Motcle getSuperior() throws ErrorMessageException {
        String superiorName = getMandatory(SUPERIOR_PARAMNAME);
        Motcle superior = null;
        try {
            int id = Integer.parseInt(superiorName);
            superior = atlas.getTermThesaurus().getMotcleById(id);
        } catch (NumberFormatException nfe) {
            superior = atlas.getTermThesaurus().getMotcleByIdalpha(superiorName);
        }
        if (superior == null) {
            throw BdfErrors.wrongParameterValue(SUPERIOR_PARAMNAME, superiorName);
        }
        return superior;
    }

    /**
     * Supplies the term to attach, given the thesaurus editor of the current session.
     */
    private static abstract class TermSource {

        protected abstract Motcle get(ThesaurusEditor thesaurusEditor);

    }

    private static class MotcleTermSource extends TermSource {

        private final Motcle motcle;

        private MotcleTermSource(Motcle motcle) {
            this.motcle = motcle;
        }

        @Override
        protected Motcle get(ThesaurusEditor thesaurusEditor) {
            return motcle;
        }

    }

    private static class NewTermSource extends TermSource {

        private final LabelChange labelChange;

        private NewTermSource(LabelChange labelChange) {
            this.labelChange = labelChange;
        }

        @Override
        protected Motcle get(ThesaurusEditor thesaurusEditor) {
            try {
                Motcle motcle = thesaurusEditor.createMotcle(-1, null);
                ThesaurusUtils.changeMotcleLabels(thesaurusEditor, motcle, labelChange);
                return motcle;
            } catch (ExistingIdException | ParseException e) {
                throw new ShouldNotOccurException(e);
            }
        }
    }

    /**
     * Places a term in the atlas through a RelationEditor; each subclass calls exactly one editor
     * method.
     */
    private static abstract class TermAdd {

        protected abstract void add(RelationEditor relationEditor, Motcle term);

    }

    private static class GridTermAdd extends TermAdd {

        private GridTermAdd() {
        }

        @Override
        protected void add(RelationEditor relationEditor, Motcle term) {
            relationEditor.addGrid(term);
        }
    }

    private static class RootFamilyTermAdd extends TermAdd {

        private RootFamilyTermAdd() {
        }

        @Override
        protected void add(RelationEditor relationEditor, Motcle term) {
            relationEditor.addRootFamily(term);
        }
    }

    private static class SubsectorTermAdd extends TermAdd {

        /**
         * Superior term resolved by getSuperior during checkParameters; the added term becomes its
         * subsector.
         */
        private final Motcle superior;

        private SubsectorTermAdd(Motcle superior) {
            this.superior = superior;
        }

        @Override
        protected void add(RelationEditor relationEditor, Motcle term) {
            relationEditor.addSubsector(superior, term);
        }
    }

    private static class SubfamilyTermAdd extends TermAdd {

        private final Motcle superior;

        private SubfamilyTermAdd(Motcle superior) {
            this.superior = superior;
        }

        @Override
        protected void add(RelationEditor relationEditor, Motcle term) {
            relationEditor.addSubfamily(superior, term);
        }
    }

    private static class FicheMetaTermAdd extends TermAdd {

        /**
         * Relation fiche found by numeric id in initTermAdd; the term is appended as one of its
         * inferiors.
         */
        private final FicheMeta ficheMeta;

        private FicheMetaTermAdd(FicheMeta ficheMeta) {
            this.ficheMeta = ficheMeta;
        }

        @Override
        protected void add(RelationEditor relationEditor, Motcle term) {
            relationEditor.appendInferior(ficheMeta, term);
        }
    }

}
