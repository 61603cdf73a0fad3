/*
 * Resolves a corpus by name and answers with an HTML page about it. With no detail it gives a
 * compiled view; otherwise it gives the detail page for the imputation motcle whose idalpha equals
 * detail. When the corpus or the motcle cannot be found, it returns null and no page.
 */
package fr.belradex.bdfext.comptaexemole;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.instruction.BdfInstructionConstants;
import fr.belradex.bdfserver.api.users.BdfUser;

import java.text.ParseException;

import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.handlers.HtmlResponseHandler;

public class ImputationBdfInstruction implements BdfInstruction, BdfInstructionConstants {

    private final String corpusName;
    private final String detail;
    private final BdfServer bdfServer;

    public ImputationBdfInstruction(BdfServer bdfServer, String corpusName, String detail) {
        this.corpusName = corpusName;
        this.detail = detail;
        this.bdfServer = bdfServer;
    }

    @Override
    public short getBdfUserNeed() {
        return 3;
    }

    @Override
    public ResponseHandler runInstruction(BdfUser bdfUser) {
        Fichotheque fichotheque = bdfServer.getFichotheque();
        try {
            // A corpus name that SubsetKey.parse rejects leads to the ParseException branch and
            // yields null.
            SubsetKey subsetKey = SubsetKey.parse((short) 1, corpusName);
            Corpus corpus = (Corpus) fichotheque.getSubset(subsetKey);
            if (corpus == null) {
                return null;
            }
            // Only null selects the compiled view; an empty string is still looked up as an
            // idalpha.
            if (detail == null) {
                return HtmlResponseHandler.init(new CompilImputationPage(corpus));
            }
            // The thesaurus is always the one named imputation, whatever corpus was chosen.
            Thesaurus thesaurus = fichotheque.getThesaurus("imputation");
            Motcle motcle = thesaurus.getMotcleByIdalpha(detail);
            if (motcle == null) {
                return null;
            }
            return HtmlResponseHandler.init(new DetailImputationPage(corpus, motcle));
        } catch (ParseException pe) {
            return null;
        }
    }

}
