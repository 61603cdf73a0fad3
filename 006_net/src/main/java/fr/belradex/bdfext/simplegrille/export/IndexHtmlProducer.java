/*
 * Renders an HTML page listing every fiche of the corpus named corpus_simplegrille, each as a link
 * to its simplegrille document.
 */
package fr.belradex.bdfext.simplegrille.export;

import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.ixsavex.util.html.HA;

public class IndexHtmlProducer extends BdfServerHtmlProducer {

    public IndexHtmlProducer(BdfParameters bdfParameters) {
        super(bdfParameters);
        setReversePath("../..");
    }

    @Override
    public void printHtml() {
        // The corpus is fetched by a fixed name and used without a null check, so it must exist.
        Corpus simplegrille = (Corpus) bdfServer.getFichotheque().getSubset(SubsetKey.build("corpus_simplegrille"));
        start();
        UL();
        for (FicheMeta ficheMeta : simplegrille.getFicheMetaList()) {
            // Links are relative, for example fiche 12 gives simplegrille-12.dsms. Titles are
            // escaped before output.
            LI().A(HA.href("simplegrille-" + ficheMeta.getId() + ".dsms")).__escape(ficheMeta.getTitre())._A()._LI();
        }
        _UL();
        end();
    }

}
