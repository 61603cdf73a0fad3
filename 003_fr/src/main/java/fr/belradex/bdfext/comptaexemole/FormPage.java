/*
 * Renders the upload form, a multipart POST carrying a corpus picked from a drop-down, a file
 * field and a submit button. Only corpora whose name starts with ligne are offered, in descending
 * name order.
 */
package fr.belradex.bdfext.comptaexemole;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.html.consumers.Button;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.fichotheque.Fichotheque;
import net.fichotheque.Subset;
import net.fichotheque.SubsetKey;
import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.html.PageHtmlPrinter;
import net.ixsavex.util.localisation.Lang;

public class FormPage extends PageHtmlPrinter implements HtmlProducer {

    private final static Lang DEFAULT_LANG = Lang.build("fr");
    private final BdfServer bdfServer;

    public FormPage(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
    }

    @Override
    public void writeHtml(Appendable writer) throws IOException {
        initPrinter(writer);
        start(DEFAULT_LANG, "Importation des données comptables d'Orvanel");
        H1().__escape("Importation des données comptables")._H1();
        // The multipart encoding is what lets the fichier input send the file's content and not
        // just its name.
        FORM_post("Resultat", "Edition", "multipart/form-data");
        List<SubsetKey> list = getCorpusList();
        P().__escape("Corpus : ")
                .SELECT("corpus");
        for (SubsetKey subsetKey : list) {
            // The option value is the subset name, which the corpus parameter carries; the visible
            // text is the key itself.
            OPTION(subsetKey.getSubsetName(), false)
                    .__escape(subsetKey)
                    ._OPTION();
        }
        _SELECT()
                ._P();
        P().__escape("Fichier : ")
                .INPUT(name("fichier").type("file").size("50"))
                ._P();
        P().__(Button.submit().text("Téléverser"))
                ._P();
        _FORM();
        end();
    }

    private List<SubsetKey> getCorpusList() {
        // A TreeMap sorts names in ascending order, and reversing the list afterwards gives
        // descending order, so ligne_b comes before ligne_a and appears as the first option.
        Map<String, SubsetKey> map = new TreeMap<String, SubsetKey>();
        Fichotheque fichotheque = bdfServer.getFichotheque();
        for (Subset subset : fichotheque.getCorpusList()) {
            SubsetKey subsetKey = subset.getSubsetKey();
            String subsetName = subsetKey.getSubsetName();
            if (subsetName.startsWith("ligne")) {
                map.put(subsetName, subsetKey);
            }
        }
        List<SubsetKey> list = new ArrayList<SubsetKey>(map.values());
        Collections.reverse(list);
        return list;
    }

}
