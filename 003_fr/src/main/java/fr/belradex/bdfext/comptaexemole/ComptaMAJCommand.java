/*
 * Runs an accounting update from an uploaded file. The file is parsed against the set of account
 * keywords, and if no line fails, the parsed lines are written into the requested corpus inside
 * one edit session. When run returns normally, either an error list or a parse result is set,
 * never both. hasError tells the caller which one to read.
 */
package fr.belradex.bdfext.comptaexemole;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.instruction.BdfErrors;
import fr.belradex.bdfserver.tools.instruction.RequestHandler;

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
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.FileValue;
import net.ixsavex.util.request.RequestMap;

public class ComptaMAJCommand {

    private static final SubsetKey planComptableKey = SubsetKey.build("thesaurus_plancomptable");
    private final BdfParameters bdfParameters;
    private final RequestMap bdfRequestMap;
    private ParseResult parseResult;
    private List<LigneError> errorList = null;

    public ComptaMAJCommand(BdfParameters bdfParameters, RequestMap bdfRequestMap) {
        this.bdfRequestMap = bdfRequestMap;
        this.bdfParameters = bdfParameters;
    }

    public void run() throws ErrorMessageException {
        BdfServer bdfServer = bdfParameters.getBdfServer();
        BdfUser bdfUser = bdfParameters.getBdfUser();
        RequestHandler requestHandler = RequestHandler.init(bdfParameters, bdfRequestMap);
        // The corpus is resolved before the edit session opens.
        Corpus corpus = requestHandler.getMandatoryCorpus();
        // Try-with-resources closes the session on every exit, including exceptions thrown inside
        // it.
        try (EditSession editSession = bdfServer.initEditSession(bdfUser, "ext:ComptaBelradex/ComptaMAJ")) {
            CorpusEditor corpusEditor = editSession.getFichothequeEditor().getCorpusEditor(corpus);
            FileValue fileValue = bdfRequestMap.getFileValue("fichier");
            // A missing file parameter aborts with an error before anything is parsed or written.
            if (fileValue == null) {
                throw BdfErrors.emptyMandatoryParameter("fichier");
            }
            FileParser parser = new FileParser();
            // The parser receives the idalphas of every keyword in the account thesaurus.
            parser.setPlanComptable(getPlanComptable());
            try {
                InputStream inputStream = fileValue.getInputStream();
                parser.parse(inputStream);
                fileValue.free();
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
            // Any parse error leaves the corpus untouched, because no CorpusUpdate is built.
            if (parser.hasError()) {
                errorList = parser.getErrorList();
            } else {
                CorpusUpdate corpusUpdate = new CorpusUpdate(editSession, bdfParameters, corpusEditor, parser.getLigneMap());
                parseResult = corpusUpdate.update();
            }
        }
    }

    public boolean hasError() {
        // hasError depends on errorList being non-null, so it is false before run and after a
        // successful update.
        return (errorList != null);
    }

    public ParseResult getParseResult() {
        return parseResult;
    }

    public List<LigneError> getErrorList() {
        return errorList;
    }

    private Set<String> getPlanComptable() {
        Set<String> result = new HashSet<String>();
        Thesaurus ths = (Thesaurus) bdfParameters.getFichotheque().getSubset(planComptableKey);
        for (Motcle motcle : ths.getMotcleList()) {
            result.add(motcle.getIdalpha());
        }
        return result;
    }

}
