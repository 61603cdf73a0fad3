/*
 * Drives the annuaire extension through a Runner over its own test data: the menu link, the frame
 * and form pages, then searches posted as the AnnuairePiece command. Each search helper call
 * checks that the command ran and returns the selected fiches as "corpus/id title;" items. The
 * assertions pin the matching rules: all filled criteria must match, every word of a value must
 * occur in one field value, thesauri match by label or idalpha, rights on a thesaurus limit what a
 * user finds, and results are sorted by title.
 */
package fr.belradex.bdfext.annuaire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfserver.runner.Runner;
import fr.belradex.bdfserver.runner.RunnerPages;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

public class AnnuaireTest {

    /**
     * Each search posts the command and then shows the main/fiches page, so the response lists the
     * new selection.
     */
    private final static String SEARCH = "selection?cmd=ext-fr-belradex-annuaire/AnnuairePiece&page=main/fiches";

    private static Runner runner() throws Exception {
        return new Runner(Path.of("src/test/resources/annuaire"));
    }

    /**
     * The selected fiches that the search shows, "corpus/id title;" each.
     */
    private static String search(Runner runner, String login, String parameters) throws Exception {
        String html = runner.request(login, SEARCH + parameters);
        assertTrue(html.startsWith("Command ext-fr-belradex-annuaire/AnnuairePiece: done"));
        return RunnerPages.items(html);
    }

    @Test
    public void mainMenuLinksTheFramePage() throws Exception {
        String html = runner().request("lucie", "main?page=menu");
        assertTrue(html.contains("<h2>Annuaire</h2>\n<ul><li><a href=\"ext-fr-belradex-annuaire?page=frame\" target=\"List\">Recherche annuaire</a></li>"));
    }

    @Test
    public void framePageHoldsTheFormBesideTheResultFrame() throws Exception {
        Runner runner = runner();
        String html = runner.request("lucie", "ext-fr-belradex-annuaire?page=frame");
        assertTrue(html.contains("<frame name=\"AnnuaireForm\" src=\"ext-fr-belradex-annuaire?page=form\">\n<frame name=\"AnnuaireResult\">"));
        // Any page name other than the known ones is answered with "Unknown page".
        assertTrue(runner.request("lucie", "ext-fr-belradex-annuaire?page=other").startsWith("Unknown page: other"));
    }

    @Test
    public void formPostsTheCommandToTheResultFrame() throws Exception {
        String html = runner().request("lucie", "ext-fr-belradex-annuaire?page=form");
        assertTrue(html.contains("<form action=\"selection\" method=\"post\" target=\"AnnuaireResult\"><input type=\"hidden\" name=\"cmd\" value=\"ext-fr-belradex-annuaire/AnnuairePiece\"><input type=\"hidden\" name=\"page\" value=\"main/fiches\">"));
        for (String name : new String[]{"nomprenom", "organisme", "localisation", "nomenclature", "motscles"}) {
            assertTrue(html.contains("<input type=\"text\" name=\"" + name + "\" size=\"15\">"), name);
        }
    }

    @Test
    public void everyCriterionMustBeMetAndFichesAreSortedByTitle() throws Exception {
        // The empty nomprenom is ignored; the two fiches meeting both organisme and localisation
        // come out by title, Bernard before Dupont.
        assertEquals("personne/3 Bernard, Anne;personne/1 Dupont, Jeanne;", search(runner(), "lucie", "&organisme=crid&localisation=france&nomprenom="));
    }

    @Test
    public void noMatchOrEmptyFormEmptiesTheSelection() throws Exception {
        Runner runner = runner();
        assertEquals("personne/2 Martin, Paul;", search(runner, "lucie", "&organisme=enda"));
        // Adding a name that the enda fiche lacks leaves no match, and the selection is emptied.
        assertEquals("", search(runner, "lucie", "&organisme=enda&nomprenom=jeanne"));
        // Refills the selection so the next request shows that values made only of blanks empty it
        // again.
        search(runner, "lucie", "&organisme=enda");
        assertTrue(runner.request("lucie", SEARCH + "&nomprenom=%20&organisme=&motscles=").contains("Aucune fiche"));
    }

    @Test
    public void everyWordOfAValueMustBeInOneFieldValue() throws Exception {
        Runner runner = runner();
        // Case is ignored and word order does not matter when both words are in the same field
        // value.
        assertEquals("personne/1 Dupont, Jeanne;", search(runner, "lucie", "&nomprenom=dupont%20JEANNE"));
        // "jeanne" and "martin" belong to two different fiches, so no single value holds both and
        // nothing matches.
        assertEquals("", search(runner, "lucie", "&nomprenom=jeanne%20martin"));
    }

    @Test
    public void thesauriMatchByLabelOrIdalphaBesideTheFields() throws Exception {
        Runner runner = runner();
        // "afrique" reaches Martin through a localisation thesaurus label, and "a1" reaches
        // Bernard through a nomenclature idalpha.
        assertEquals("personne/2 Martin, Paul;", search(runner, "lucie", "&localisation=afrique"));
        assertEquals("personne/3 Bernard, Anne;", search(runner, "lucie", "&nomenclature=a1"));
    }

    @Test
    public void motclesOfAThesaurusOutOfTheUserRightsAreNotSeen() throws Exception {
        Runner runner = runner();
        // lucie finds two fiches by a motcle, while marc, with the same data, finds none.
        assertEquals("personne/4 Diallo, Moussa;personne/2 Martin, Paul;", search(runner, "lucie", "&motscles=microcredit"));
        assertEquals("", search(runner, "marc", "&motscles=microcredit"));
    }

}
