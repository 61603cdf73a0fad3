/*
 * Adds a term of the atlas's term thesaurus to a relation structure. The term can become a grid or
 * a root family, a subsector or subfamily under a superior term, or an inferior of a relation
 * fiche. checkParameters builds two small strategies from the request: a TermAdd chosen by the
 * relation parameter, and a TermSource that either wraps an existing term or creates a new one
 * later. doCommand opens an edit session, gets the term from the TermSource through the thesaurus
 * editor, then hands it to the TermAdd together with a RelationEditor. Bad parameters either throw
 * BdfInstructionException or set an error and make checkParameters return false.
 */
package fr.belradex.bdfext.desmography.commands;

import fr.belradex.bdfext.desmography.Desmography;
import fr.belradex.bdfext.desmography.DesmographyUtils;
import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.AtlasTests;
import fr.belradex.bdfext.desmography.atlas.AtlasUtils;
import fr.belradex.bdfext.desmography.atlas.RelationEditor;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfInstructionException;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

import java.text.ParseException;

import net.fichotheque.ExistingIdException;
import net.fichotheque.FichothequeEditor;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.ThesaurusEditor;
import net.fichotheque.utils.ThesaurusUtils;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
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
     * Holds the relation name from the request, or, for a numeric relation, the type read from
     * that fiche. initExistingTermSource uses it to decide whether to refuse a term already placed
     * in grids or families.
     */
    private String relationType;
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
    protected void doCommand() throws BdfInstructionException {
        initEditSession(Desmography.DOMAIN + "/" + COMMANDNAME);
        FichothequeEditor fichothequeEditor = editSession.getFichothequeEditor();
        RelationEditor relationEditor = RelationEditor.newInstance(bdfServer, bdfUser, getPermissionSummary(), fichothequeEditor, atlas);
        // The thesaurus editor is used only by NewTermSource, which creates the term here, inside
        // the edit session. An existing term is returned unchanged.
        Motcle term = termSource.get(fichothequeEditor.getThesaurusEditor(atlas.getTermThesaurus().getSubsetKey()));
        termAdd.add(relationEditor, term);
        setDone("_ done.desmography.termadd");
    }

    @Override
    protected boolean checkParameters() throws BdfInstructionException {
        this.atlas = DesmographyUtils.getAtlas(bdfServer, requestMap);
        // initTermAdd must run before initTermSource because it sets relationType. In existing
        // mode, switching on a still-null relationType would throw a NullPointerException. A null
        // termSource means an error has already been set by initExistingTermSource.
        this.termAdd = initTermAdd();
        this.termSource = initTermSource();
        if (termSource == null) {
            return false;
        }
        return true;
    }

    private TermSource initTermSource() throws BdfInstructionException {
        // Any mode other than existing or new throws instead of setting an error.
        String mode = getMandatory(MODE_PARAMNAME);
        switch (mode) {
            case EXISTING_MODE_PARAMVALUE:
                return initExistingTermSource();
            case NEW_MODE_PARAMVALUE:
                // The labels are read now from parameters carrying the label/ prefix, but the term
                // itself is created only later, in doCommand.
                return new NewTermSource(BdfInstructionUtils.getLabelChange(requestMap, LABEL_PARAMPREFIX, true));
            default:
                throw new BdfInstructionException(BdfInstructionUtils.unknownParameterValue(MODE_PARAMNAME, mode));
        }
    }

    private TermSource initExistingTermSource() throws BdfInstructionException {
        // The term parameter is tried as a numeric id first; a value that does not parse is looked
        // up as an idalpha. So 12 finds the term with id 12, and a non-numeric value finds the
        // term with that idalpha.
        String idString = getMandatory(TERM_PARAMNAME);
        Motcle term = null;
        try {
            int id = Integer.parseInt(idString);
            term = atlas.getTermThesaurus().getMotcleById(id);
        } catch (NumberFormatException nfe) {
            term = atlas.getTermThesaurus().getMotcleByIdalpha(idString);
        }
        if (term == null) {
            setError("_ error.wrong.id", idString);
            return null;
        }
        // Adding to grids or subsectors rejects a term already in grids, and adding to root
        // families or subfamilies rejects one already in families. A relation type matching none
        // of these names passes without a check.
        switch (relationType) {
            case "grids":
            case "subsectors":
                if (AtlasTests.isInGrids(atlas, term)) {
                    setError("_ error.unsupported.desmography.gridalready", idString);
                    return null;
                }
                break;
            case "rootfamilies":
            case "subfamilies":
                if (AtlasTests.isInFamilies(atlas, term)) {
                    setError("_ error.unsupported.desmography.familyalready", idString);
                    return null;
                }
                break;
            default:
                break;
        }
        if (AtlasTests.isInGrids(atlas, term)) {
            
        }
        return new MotcleTermSource(term);
    }

    private TermAdd initTermAdd() throws BdfInstructionException {
        // relationType is set before the switch, so it holds the raw name for the four named
        // kinds. For a numeric fiche id it is overwritten below with the fiche's own type.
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
                // Anything else must be the numeric id of a fiche in the relation corpus. A
                // non-numeric string throws a wrong-value error. A number with no matching fiche
                // throws an unknown-value error, which passes through the NumberFormatException
                // catch unchanged.
                int id;
                try {
                    id = Integer.parseInt(relationString);
                    FicheMeta relation = atlas.getRelationCorpus().getFicheMetaById(id);
                    if (relation == null) {
                        throw new BdfInstructionException(BdfInstructionUtils.unknownParameterValue(RELATION_PARAMNAME, relationString));
                    }
                    relationType = AtlasUtils.getRelationType(relation);
                    return new FicheMetaTermAdd(relation);
                } catch (NumberFormatException nfe) {
                    throw new BdfInstructionException(BdfInstructionUtils.wrongParameterValue(RELATION_PARAMNAME, relationString));
                }

        }
    }

    private Motcle getSuperior() throws BdfInstructionException {
        // Uses the same id-then-idalpha lookup as the existing term, but a missing superior throws
        // instead of setting an error. It is requested only for subsectors and subfamilies.
        String superiorName = getMandatory(SUPERIOR_PARAMNAME);
        Motcle superior = null;
        try {
            int id = Integer.parseInt(superiorName);
            superior = atlas.getTermThesaurus().getMotcleById(id);
        } catch (NumberFormatException nfe) {
            superior = atlas.getTermThesaurus().getMotcleByIdalpha(superiorName);
        }
        if (superior == null) {
            throw new BdfInstructionException(BdfInstructionUtils.wrongParameterValue(SUPERIOR_PARAMNAME, superiorName));
        }
        return superior;
    }


    /**
     * Supplies the term to add once the edit session exists, so creating a new term waits until
     * doCommand.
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
            // The term is created and its labels are applied straight after. ExistingIdException
            // and ParseException are rethrown as ShouldNotOccurException, since get declares no
            // checked exceptions.
            try {
                Motcle motcle = thesaurusEditor.createMotcle(-1, null);
                ThesaurusUtils.changeMotcleLabelHolder(thesaurusEditor, motcle, labelChange);
                return motcle;
            } catch (ExistingIdException | ParseException e) {
                throw new ShouldNotOccurException(e);
            }
        }

    }


    /**
     * Each subclass forwards the term to one RelationEditor method. Any superior or relation fiche
     * it needs is fixed at construction in initTermAdd.
     */
    private static abstract class TermAdd {

        protected abstract void add(RelationEditor relationEditor, Motcle term);

    }


    private static class GridTermAdd extends TermAdd {

        private GridTermAdd() {
            super();
        }

        @Override
        protected void add(RelationEditor relationEditor, Motcle term) {
            relationEditor.addGrid(term);
        }

    }


    private static class RootFamilyTermAdd extends TermAdd {

        private RootFamilyTermAdd() {
            super();
        }

        @Override
        protected void add(RelationEditor relationEditor, Motcle term) {
            relationEditor.addRootFamily(term);
        }

    }


    private static class SubsectorTermAdd extends TermAdd {

        /**
         * The superior is resolved by getSuperior during checkParameters, so it is never null
         * here.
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


    /**
     * Appends the term as an inferior of the relation fiche chosen by its numeric id.
     */
    private static class FicheMetaTermAdd extends TermAdd {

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
