/* Stand-in for the host's EditionTools. */
package fr.belradex.bdfserver.tools;

import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import net.fichotheque.ExistingIdException;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.CorpusEditor;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.NoMasterIdException;
import net.ixsavex.util.request.RequestMap;

public final class EditionTools {

    private EditionTools() {
    }

    /**
     * A new fiche of the corpus, saved from the form's parameters (see EditionEngine).
     */
    public static FicheMeta createFiche(EditSession editSession, BdfParameters bdfParameters, SubsetKey corpusKey, RequestMap requestMap) {
        CorpusEditor corpusEditor = editSession.getFichothequeEditor().getCorpusEditor(corpusKey);
        if (corpusEditor == null) {
            throw new IllegalArgumentException("Unknown corpus: " + corpusKey);
        }
        FicheMeta ficheMeta;
        try {
            ficheMeta = corpusEditor.createFiche(-1);
        } catch (ExistingIdException | NoMasterIdException e) {
            throw new IllegalStateException(e);
        }
        EditionEngine.replace(editSession, bdfParameters, requestMap, ficheMeta);
        return ficheMeta;
    }

}
