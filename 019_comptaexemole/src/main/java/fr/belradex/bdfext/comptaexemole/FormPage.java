/*
 * Renders the upload form in French: a select of corpora, a file input and a submit button, posted
 * as multipart/form-data so the file travels with the request. getCorpusList limits the choice to
 * corpora whose name starts with "ligne", listed by name in reverse order. The page is built
 * afresh on each request.
 */
package fr.belradex.bdfext.comptaexemole;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.html.consumers.Button;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletResponse;

import net.fichotheque.Fichotheque;
import net.fichotheque.Subset;
import net.fichotheque.SubsetKey;
import net.ixsavex.util.html.PageHtmlPrinter;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.servlets.ResponseHandler;

public class FormPage extends PageHtmlPrinter implements ResponseHandler {

    private final static Lang DEFAULT_LANG = Lang.build("fr");
    private final BdfServer bdfServer;

    public FormPage(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
    }

    @Override
    public long getLastModified() {
        // Returns -1, so the page gives no modification time.
        return -1;
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        response.setContentType("text/html;charset=UTF-8");
        try (PrintWriter printWriter = response.getWriter()) {
            initPrinter(printWriter);
            start(DEFAULT_LANG, "Importation des donn\u00E9es comptables d'Belradex");
            H1().__escape("Importation des donn\u00E9es comptables")._H1();
            FORM_post("Resultat", "Edition", "multipart/form-data");
            List<SubsetKey> list = getCorpusList();
            P().__escape("Corpus : ").SELECT("corpus");
            for (SubsetKey subsetKey : list) {
                OPTION(subsetKey.getSubsetName(), false).__escape(subsetKey)._OPTION();
            }
            _SELECT()._P();
            // The name "fichier" must match the field that ComptaMAJCommand reads with
            // getFileValue.
            P().__escape("Fichier : ").INPUT(name("fichier").type("file").size("50"))._P();
            P().__(Button.submit().title("T\u00E9l\u00E9verser"))._P();
            _FORM();
            end();
        }
    }

    private List<SubsetKey> getCorpusList() {
        // Sorting by name in the TreeMap and then reversing gives descending order; for example
        // "ligne_a" and "ligne_b" are listed as "ligne_b" first, then "ligne_a".
        Map<String, SubsetKey> map = new TreeMap<String, SubsetKey>();
        Fichotheque fichotheque = bdfServer.getFichotheque();
        for (Subset subset : fichotheque.getCorpusList()) {
            SubsetKey subsetKey = subset.getSubsetKey();
            String subsetName = subsetKey.getSubsetName();
            // Any corpus whose name does not start with "ligne" is left out of the select.
            if (subsetName.startsWith("ligne")) {
                map.put(subsetName, subsetKey);
            }
        }
        List<SubsetKey> list = new ArrayList<SubsetKey>(map.values());
        Collections.reverse(list);
        return list;
    }


}
