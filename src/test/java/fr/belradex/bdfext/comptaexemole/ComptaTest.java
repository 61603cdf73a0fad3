/*
 * Covers the comptaexemole and ceraicompta extensions through Runner requests: the menu entries,
 * the upload form, the Resultat import that checks a file of lines and then adds or updates
 * fiches, the yearly recap with its error lists and totals, a per-account detail page and a SQL
 * dump. Each test builds its own Runner. Tests that need different data copy fichotheque.xml into
 * a JUnit temporary folder with a text replacement and load a Runner on that folder. The import
 * file is passed in the fichier parameter as "@" followed by a path.
 */
package fr.belradex.bdfext.comptaexemole;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfserver.runner.Runner;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * comptaexemole and ceraicompta, through the runner on src/test/resources/compta (base "compta").
 */
public class ComptaTest {

    private static final Path DATA = Path.of("src/test/resources/compta");
    private static final String EXT = "ext/fr-belradex-comptaexemole/";
    /**
     * Each test appends the name of the file to import to this data-folder path.
     */
    private static final String RESULTAT = EXT + "Resultat?corpus=ligne2024&fichier=@" + DATA;

    /**
     * Cuts the page from the Totaux heading on, so checks on totals can't match the same figures
     * earlier in the page; if the heading is missing, indexOf gives -1 and substring throws.
     */
    private static String totals(String html) {
        return html.substring(html.indexOf("<h2>Totaux</h2>"));
    }

    @Test
    public void menuLinks() throws Exception {
        String html = new Runner(DATA).request(null, "main?page=menu");
        assertTrue(html.contains("<a href=\"ext/fr-belradex-comptaexemole/ligne2024.html\" target=\"List\">Récapitulatif 2024</a>"));
        assertTrue(html.contains("<a href=\"ext/fr-belradex-comptaexemole/Transfert\" target=\"List\">Mise à jour</a>"));
    }

    @Test
    public void transfertForm() throws Exception {
        String html = new Runner(DATA).request(null, EXT + "Transfert");
        assertTrue(html.contains("<form action=\"Resultat\" method=\"post\" target=\"Edition\" enctype=\"multipart/form-data\">"));
        assertTrue(html.contains("<select name=\"corpus\"><option value=\"ligne2024\">corpus_ligne2024</option><option value=\"ligne2023\">corpus_ligne2023</option></select>"));
        assertTrue(html.contains("<input name=\"fichier\" type=\"file\" size=\"50\">"));
    }

    @Test
    public void resultatWithErrorsWritesNothing() throws Exception {
        Runner runner = new Runner(DATA);
        // The recap is read before the import so it can be compared with the recap read after.
        String before = runner.request(null, EXT + "ligne2024.html");
        String html = runner.request(null, RESULTAT + "/err.txt");
        assertTrue(html.contains("<p>Ligne 2 : Identification en double : AC-12-606000</p>"));
        assertTrue(html.contains("<p>Ligne 3 : Triplon : AC-12-606000</p>"));
        assertTrue(html.contains("<p>Ligne 4 : Plan comptable inconnu : 741000</p>"));
        assertEquals(before, runner.request(null, EXT + "ligne2024.html"));
    }

    @Test
    public void resultatAddsThenUpdates(@TempDir Path dir) throws Exception {
        Runner runner = new Runner(DATA);
        String first = runner.request(null, RESULTAT + "/ok.txt");
        // The slice between the two section headings holds only the added lines, so a line found
        // there was created and not updated.
        String added = first.substring(first.indexOf("Lignes ajoutées"), first.indexOf("Lignes mises à jour"));
        assertTrue(added.contains("Cartouches d'encre") && !added.contains("Fournitures"));
        assertTrue(first.substring(first.indexOf("Lignes mises à jour")).contains("<td>Fournitures</td><td>606000</td><td>D</td><td>-120.50</td>"));
        assertTrue(first.contains("<li><p>2 : VT-4: Vente</p>"));
        assertTrue(first.contains("<li><p>3 : AC-14: Taxi</p>"));
        // Importing the same file again adds nothing: the line added by the first import is now
        // listed under the updated lines.
        String second = runner.request(null, RESULTAT + "/ok.txt");
        assertTrue(second.contains("<h2>Lignes ajoutées :</h2>\n<table></table>"));
        assertTrue(second.substring(second.indexOf("Lignes mises à jour")).contains("Cartouches d'encre"));
        String recap = runner.request(null, EXT + "ligne2024.html");
        assertTrue(recap.contains("<h2>Imputation non renseignée</h2>\n<ul><li><a href=\"../../edition?page=fiche-change&amp;corpus=ligne2024&amp;id=4\" target=\"Edition\">AC-16: Cartouches d'encre</a>"));
        assertTrue(totals(recap).contains("<span style=\"color: red\">179,50</span>"));
        // fiche 4, without account, holds the first new id: that line is not added
        Files.writeString(dir.resolve("fichotheque.xml"), Files.readString(DATA.resolve("fichotheque.xml")).replace("</corpus>\n    <corpus name=\"projet\">", "<fiche id=\"4\"/></corpus><corpus name=\"projet\">"));
        // A new Runner loads the changed copy from the temporary folder.
        assertTrue(new Runner(dir).request(null, RESULTAT + "/ok.txt").contains("<h2>Lignes ajoutées :</h2>\n<table></table>"));
    }

    @Test
    public void recapitulatifAndDetail() throws Exception {
        Runner runner = new Runner(DATA);
        String recap = runner.request(null, EXT + "ligne2024.html");
        assertTrue(recap.contains("<h2>Erreur dans le montant ou la date</h2>\n<ul><li><a href=\"../../edition?page=fiche-change&amp;corpus=ligne2024&amp;id=3\" target=\"Edition\">AC-14: Taxi</a></li>"));
        // Each account total links to a detail page named after the corpus and the account; FONC's
        // 200,00 is the sum of its detail lines, -100,00 + 300,00.
        assertTrue(totals(recap).contains("<a href=\"ligne2024-FONC.html\" target=\"Edition\">FONC</a> : <span style=\"color: red\">200,00</span>"));
        String detail = runner.request(null, EXT + "ligne2024-FONC.html");
        assertTrue(detail.contains("<tr><td>2024-01-15</td><td>AC-12: Fournitures</td><td>-100,00</td></tr>\n<tr><td>2024-02-02</td><td>VT-4: Vente</td><td>300,00</td></tr>"));
        assertTrue(detail.contains("<span style=\"color: red\">200,00</span>"));
    }

    @Test
    public void sqlExportDump() throws Exception {
        // The SQL route names the export class and passes the tableexport to run.
        String dump = new Runner(DATA).request(null, "sql/fr.belradex.bdfext.ceraicompta.CeraiComptaSqlExport?tableexport=cerai");
        // The dump empties each table before any insert.
        assertTrue(dump.contains("DELETE FROM depense;\nDELETE FROM avance_sur_frais;"));
        assertTrue(dump.contains("DELETE FROM utilisateur;\n\n\nINSERT INTO utilisateur VALUES (1,'amina[p12]','');\nINSERT INTO utilisateur VALUES (2,'bruno[p12]','');\nINSERT INTO utilisateur VALUES (3,'chloe[p3]','');"));
        assertTrue(dump.contains("INSERT INTO projet VALUES (1,'Maison');"));
        // Each user's rows point at its own utilisateur id, though the map key runs one ahead.
        assertTrue(dump.contains("INSERT INTO utilisateur_projet VALUES (1,1,1);\nINSERT INTO utilisateur_projet VALUES (2,1,2);\nINSERT INTO utilisateur_projet VALUES (3,2,3);"));
    }

    @Test
    public void inactiveOnOtherBase(@TempDir Path dir) throws Exception {
        // Renaming the base in a copy of fichotheque.xml leaves the extension off: no Compta menu
        // entry and not found for its pages.
        Files.writeString(dir.resolve("fichotheque.xml"), Files.readString(DATA.resolve("fichotheque.xml")).replace("name=\"compta\"", "name=\"autre\""));
        Runner runner = new Runner(dir);
        assertFalse(runner.request(null, "main?page=menu").contains("Compta"));
        assertEquals("Not found: ext/fr-belradex-comptaexemole/Transfert\n", runner.request(null, EXT + "Transfert"));
    }

    @Test
    public void formPageAgainWithoutFileOrCorpus() throws Exception {
        Runner runner = new Runner(DATA);
        // Without a file, or with an unknown corpus, Resultat shows the form again; a year with no
        // corpus gives No response, and a name without .html gives not found.
        assertTrue(runner.request(null, EXT + "Resultat?corpus=ligne2024").contains("<form action=\"Resultat\""));
        assertTrue(runner.request(null, EXT + "Resultat?corpus=inconnu&fichier=@" + DATA + "/ok.txt").contains("<form action=\"Resultat\""));
        assertEquals("No response\n", runner.request(null, EXT + "ligne2099.html"));
        assertEquals("Not found: ext/fr-belradex-comptaexemole/ligne2024\n", runner.request(null, EXT + "ligne2024"));
    }

}
