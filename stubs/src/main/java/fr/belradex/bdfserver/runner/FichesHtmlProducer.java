/* Part of the stand-in host's runner: the host's "main/fiches" page, listing the user's selection. */
package fr.belradex.bdfserver.runner;

import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.Fiches;
import net.fichotheque.utils.FichothequeUtils;

public class FichesHtmlProducer extends BdfServerHtmlProducer {

    public FichesHtmlProducer(BdfParameters bdfParameters) {
        super(bdfParameters);
    }

    @Override
    public void printHtml() {
        start(getWorkingLang(), "Fiches");
        H1().__escape("Fiches sélectionnées")._H1();
        Fiches fiches = bdfUser.getSelectedFiches();
        if (fiches.getEntryList().isEmpty()) {
            P().__escape("Aucune fiche")._P();
        }
        for (Fiches.Entry entry : fiches.getEntryList()) {
            H2().__escape(FichothequeUtils.getTitle(entry.getCorpus(), getWorkingLang()))._H2();
            UL();
            for (FicheMeta ficheMeta : entry.getFicheMetaList()) {
                LI().__escape(ficheMeta.getSubsetKey().getSubsetName() + "/" + ficheMeta.getId() + " " + ficheMeta.getTitle())._LI();
            }
            _UL();
        }
        end();
    }

}
