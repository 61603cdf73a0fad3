/*
 * Turns one parsed request path into a response. The parameter map chosen by the provider carries
 * a page name, and runInstruction either builds a simplegrille document for one fiche, found by
 * corpus name and numeric id, or renders an HTML index of fiches. Corpus and fiche lookup failures
 * come back as short text responses rather than exceptions.
 */
package fr.belradex.bdfext.simplegrille;

import fr.belradex.bdfext.simplegrille.export.IndexHtmlProducer;
import fr.belradex.bdfext.simplegrille.export.SimpleGrilleResponseHandler;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.instruction.BdfInstructionConstants;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.instruction.DefaultBdfParameters;

import java.text.ParseException;
import java.util.Map;

import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.ServletUtils;

public class SimpleGrilleBdfInstruction implements BdfInstruction, BdfInstructionConstants {

    private final Map<String, String> paramMap;
    private final RequestMap requestMap;
    private final BdfServer bdfServer;
    private final Fichotheque fichotheque;

    public SimpleGrilleBdfInstruction(BdfServer bdfServer, RequestMap requestMap, Map<String, String> paramMap) {
        this.bdfServer = bdfServer;
        this.paramMap = paramMap;
        this.requestMap = requestMap;
        this.fichotheque = bdfServer.getFichotheque();
    }

    @Override
    public short getBdfUserNeed() {
        return 3;
    }

    @Override
    public ResponseHandler runInstruction(BdfUser bdfUser) {
        DefaultBdfParameters parameters = new DefaultBdfParameters(bdfServer, bdfUser);
        String page = paramMap.get("page");
        if (page.equals("simplegrille")) {
            Corpus corpus;
            // A malformed corpus name makes SubsetKey.parse throw ParseException and gets the
            // "incorrect" reply. A well-formed name with no matching subset gives null and the
            // "inconnu" reply.
            try {
                // category 1: corpus
                SubsetKey corpusKey = SubsetKey.parse((short) 1, paramMap.get("corpus"));
                corpus = (Corpus) fichotheque.getSubset(corpusKey);
                if (corpus == null) {
                    return ServletUtils.wrap("Corpus inconnu = " + paramMap.get("corpus"));
                }
            } catch (ParseException pe) {
                return ServletUtils.wrap("Corpus incorrect = " + paramMap.get("corpus"));
            }
            // Integer.parseInt throws NumberFormatException on a non-numeric id, and that is not
            // caught here. A numeric id with no fiche in the corpus gets the text reply below.
            int id = Integer.parseInt(paramMap.get("id"));
            FicheMeta ficheMeta = corpus.getFicheMetaById(id);
            if (ficheMeta == null) {
                return ServletUtils.wrap("Aucune fiche avec le numéro = " + id);
            }
            // The handler builds the whole atlas in its constructor. So a fiche lacking valid
            // language or thesaurus fields fails here with IllegalStateException before any output
            // is written.
            return new SimpleGrilleResponseHandler(ficheMeta);
        } else if (page.equals("index")) {
            return ServletUtils.wrap(new IndexHtmlProducer(parameters));
        } else {
            return null;
        }
    }
}
