/*
 * Imports an uploaded tab-separated accounting file into a chosen corpus. run gets the corpus from
 * the request, opens an edit session, parses the "fichier" upload against the set of known account
 * codes, and then either keeps the parser's errors or hands the parsed lines to CorpusUpdate.
 * After run, callers check hasError and then read getErrorList or getParseResult; only one of the
 * two is set.
 */
package fr.belradex.bdfext.comptaexemole;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.instruction.BdfInstructionException;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.CorpusEditor;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.request.FileValue;
import net.ixsavex.util.request.RequestMap;

public class ComptaMAJCommand {

    /**
     * The thesaurus whose idalpha values are the account codes that an imported line may use.
     */
    private static final SubsetKey planComptableKey = SubsetKey.build("thesaurus_plancomptable");
    private final BdfParameters bdfParameters;
    private final RequestMap bdfRequestMap;
    private ParseResult parseResult;
    /**
     * Left null unless parsing found errors, so hasError can test for null instead of an empty
     * list.
     */
    private List<LigneError> errorList = null;

    public ComptaMAJCommand(BdfParameters bdfParameters, RequestMap bdfRequestMap) {
        this.bdfRequestMap = bdfRequestMap;
        this.bdfParameters = bdfParameters;
    }

    public void run() throws BdfInstructionException {
        BdfServer bdfServer = bdfParameters.getBdfServer();
        BdfUser bdfUser = bdfParameters.getBdfUser();
        Corpus corpus = BdfInstructionUtils.getMandatoryCorpus(bdfParameters.getFichotheque(), bdfRequestMap);
        // The session is opened before the file is checked, and the finally block closes it on
        // every path, including the missing-file exception.
        EditSession editSession = bdfServer.initEditSession(bdfUser.newEditOrigin("ext:ComptaBelradex/ComptaMAJ"));
        try {
            CorpusEditor corpusEditor = editSession.getFichothequeEditor().getCorpusEditor(corpus.getSubsetKey());
            FileValue fileValue = bdfRequestMap.getFileValue("fichier");
            if (fileValue == null) {
                throw new BdfInstructionException(BdfInstructionUtils.emptyMandatoryParameter("file"));
            }
            FileParser parser = new FileParser();
            // Must be set before parse, since FileParser checks each kept line's account column
            // against this set.
            parser.setPlanComptable(getPlanComptable());
            try {
                InputStream inputStream = fileValue.getInputStream();
                parser.parse(inputStream);
                fileValue.free();
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
            // Any single bad line blocks the whole import: the corpus is updated only when the
            // file has no errors at all.
            if (parser.hasError()) {
                errorList = parser.getErrorList();
            } else {
                CorpusUpdate corpusUpdate = new CorpusUpdate(editSession, bdfParameters, corpusEditor, parser.getLigneMap());
                parseResult = corpusUpdate.update();
            }
        } finally {
            bdfServer.closeEditSession(editSession);
        }
    }

    public boolean hasError() {
        return (errorList != null);
    }

    public ParseResult getParseResult() {
        return parseResult;
    }

    public List<LigneError> getErrorList() {
        return errorList;
    }

    /**
     * Collects the idalpha of each motcle in the plan comptable thesaurus; the parser matches
     * these strings against the raw account column.
     */
    private Set<String> getPlanComptable() {
        Set<String> result = new HashSet<String>();
        Thesaurus ths = (Thesaurus) bdfParameters.getFichotheque().getSubset(planComptableKey);
        for (Motcle motcle : ths.getMotcleList()) {
            result.add(motcle.getIdalpha());
        }
        return result;
    }

}
