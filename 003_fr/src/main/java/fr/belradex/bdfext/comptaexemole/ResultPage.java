/*
 * Renders the import outcome as HTML in one of two modes, picked by which constructor was used: a
 * list of row errors, or the added, updated and to-delete groups of a ParseResult. writeHtml tests
 * parseResult first, and each mode reads only its own field.
 */
package fr.belradex.bdfext.comptaexemole;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.fichotheque.corpus.FicheMeta;
import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.html.PageHtmlPrinter;
import net.ixsavex.util.localisation.Lang;

public class ResultPage extends PageHtmlPrinter implements HtmlProducer {

    private final static Lang DEFAULT_LANG = Lang.build("fr");
    private List<LigneError> errorList;
    private ParseResult parseResult;

    public ResultPage(List<LigneError> errorList) {
        this.errorList = errorList;
    }

    public ResultPage(ParseResult parseResult) {
        this.parseResult = parseResult;
    }

    @Override
    public void writeHtml(Appendable writer) throws IOException {
        initPrinter(writer);
        start(DEFAULT_LANG, "Résultat de l'importation");
        // The error-list constructor leaves parseResult null, so this test is what selects the
        // error view.
        if (parseResult != null) {
            printParseResult();
        } else {
            printErrorList();
        }
        end();
    }

    private void printErrorList() {
        H2()
                .__escape("Erreur dans le fichier : aucun enregistrement n'a été mis à jour")
                ._H2();
        // Each error prints its row number and message, then its one or two rows as a table.
        for (LigneError ligneError : errorList) {
            printLigneError(ligneError);
        }
    }

    private void printLigneError(LigneError ligneError) {
        P()
                .__escape("Ligne " + ligneError.getNumero() + " : ")
                .__escape(ligneError.getMessage())
                ._P();
        TABLE();
        String[] ligne1 = ligneError.getLigne1();
        printRow(ligne1);
        String[] ligne2 = ligneError.getLigne2();
        // ligne2 is null for a single-row error, and then only ligne1 is printed.
        if (ligne2 != null) {
            printRow(ligne2);
        }
        _TABLE();
    }

    private void printParseResult() {
        H2()
                .__escape("Lignes ajoutées :")
                ._H2();
        printMap(parseResult.getAjoutMap());
        H2()
                .__escape("Lignes mises à jour :")
                ._H2();
        printMap(parseResult.getMajMap());
        // The absent map prints its own heading, which changes when the map is empty.
        printAbsentMap(parseResult.getAbsentMap());
    }

    private void printMap(Map<String, String[]> ligneMap) {
        TABLE();
        for (String[] ligne : ligneMap.values()) {
            printRow(ligne);
        }
        _TABLE();
    }

    private void printAbsentMap(Map<String, FicheMeta> absentMap) {
        if (absentMap.isEmpty()) {
            H2()
                    .__escape("Aucune ligne à supprimer")
                    ._H2();
        } else {
            H2()
                    .__escape("Ligne à supprimer")
                    ._H2();
            UL();
            for (FicheMeta ficheMeta : absentMap.values()) {
                LI()
                        .P().__append(ficheMeta.getId()).__escape(" : ").__escape(ficheMeta.getTitle())
                        ._P()
                        ._LI();
            }
            _UL();
        }
    }

    private void printRow(String[] ligne) {
        TR();
        // Each token gets its own cell, so rows of different lengths give uneven tables and an
        // empty array gives an empty row.
        for (String token : ligne) {
            TD().__escape(token)._TD();
        }
        _TR();
    }

}
