/*
 * Admin command that makes an existing thesaurus into an atlas by creating, in an edit session, a
 * corpus named after the thesaurus with the relation suffix. checkParameters resolves and
 * validates the candidate thesaurus and stores it in a field, and doCommand then uses that field,
 * so it must run first.
 */
package fr.belradex.bdfext.desmography.commands;

import fr.belradex.bdfext.desmography.Desmography;
import fr.belradex.bdfext.desmography.DesmographyUtils;
import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;
import fr.belradex.bdfserver.tools.instruction.BdfErrors;

import java.text.ParseException;

import net.fichotheque.ExistingSubsetException;
import net.fichotheque.SubsetKey;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.RequestMap;


/**
 * Turns a thesaurus (the "candidate" parameter: a thesaurus key or name) into an atlas by
 * creating its relation corpus.
 */
public class ActivationCommand extends AbstractBdfCommand {

    public final static String COMMANDNAME = "Activation";
    public final static String CANDIDATE_PARAMNAME = "candidate";
    private Thesaurus thesaurus;

    public ActivationCommand(BdfServer bdfServer, RequestMap requestMap) {
        super(bdfServer, requestMap);
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void checkParameters() throws ErrorMessageException {
        checkFichothequeAdmin();
        // The candidate may be a full subset key or a bare name. Text that parses as a key must be
        // of thesaurus category and gives its subset name; text that fails to parse is looked up
        // as a name unchanged.
        String candidate = getMandatory(CANDIDATE_PARAMNAME);
        String name = candidate;
        try {
            SubsetKey subsetKey = SubsetKey.parse(candidate);
            if (subsetKey.getCategory() != SubsetKey.CATEGORY_THESAURUS) {
                throw BdfErrors.wrongParameterValue(CANDIDATE_PARAMNAME, candidate);
            }
            name = subsetKey.getSubsetName();
        } catch (ParseException pe) {
        }
        thesaurus = fichotheque.getThesaurus(name);
        if (thesaurus == null) {
            throw BdfErrors.unknownParameterValue(CANDIDATE_PARAMNAME, candidate);
        }
        // A thesaurus that DesmographyUtils does not accept as a candidate gets the same
        // existing-atlas error that doCommand gives.
        if (!DesmographyUtils.isCandidateThesaurus(thesaurus)) {
            throw BdfErrors.error("_ error.existing.desmography.atlas", name);
        }
    }

    @Override
    protected void doCommand() throws ErrorMessageException {
        try (EditSession session = startEditSession(Desmography.DOMAIN, COMMANDNAME)) {
            // The corpus is created with no parent subset; if it already exists,
            // ExistingSubsetException becomes the existing-atlas error, naming the thesaurus.
            session.getFichothequeEditor().createCorpus(SubsetKey.build(SubsetKey.CATEGORY_CORPUS, thesaurus.getSubsetName() + Atlas.RELATION_SUFFIX), (net.fichotheque.Subset) null);
        } catch (ExistingSubsetException ese) {
            throw BdfErrors.error("_ error.existing.desmography.atlas", thesaurus.getSubsetName());
        }
        setDone("_ done.desmography.activation", thesaurus.getSubsetName());
    }

}
