/*
 * Checks the scarabe selection commands, MouvementSelection and LigneSelection, through the
 * selection page as tresorier on two fixtures. On scarabe their forms are shown; on
 * scarabe-missing they are hidden. items reduces an answer to the fiche keys that follow each
 * <li>, joined with ';'. Each runner(...) call builds a new Runner, so only requests on the same
 * Runner share the stored form values.
 */
package fr.belradex.bdfext.scarabe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfserver.runner.Runner;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

public class ScarabeSelectionTest {

    /**
     * Both selections render their result through the main/fiches page.
     */
    private final static String MOUVEMENT = "selection?cmd=ext-fr-belradex-scarabe/MouvementSelection&page=main/fiches";
    private final static String LIGNE = "selection?cmd=ext-fr-belradex-scarabe/LigneSelection&page=main/fiches";

    private static Runner runner(String folder) throws Exception {
        return new Runner(Path.of("src/test/resources/" + folder));
    }

    private static String items(String html) {
        StringBuilder buf = new StringBuilder();
        // Captures the non-blank text after each <li>, so "<li>mouvement/2 ..." adds
        // "mouvement/2;".
        Matcher matcher = Pattern.compile("<li>(\\S+)").matcher(html);
        while (matcher.find()) {
            buf.append(matcher.group(1)).append(';');
        }
        return buf.toString();
    }

    @Test
    public void selectFormHookPrintsBothFormsInStateOne() throws Exception {
        String html = runner("scarabe").request("tresorier", "selection?page=form");
        // Both command forms and the cheque field appear on the selection form, along with their
        // stylesheet.
        assertTrue(html.contains("value=\"ext-fr-belradex-scarabe/MouvementSelection\""));
        assertTrue(html.contains("value=\"ext-fr-belradex-scarabe/LigneSelection\""));
        assertTrue(html.contains("name=\"numerocheque\""));
        assertTrue(html.contains("theme/selectform.css"));
    }

    @Test
    public void missingAliasHidesFormsAndCommandsAnswerTheInitState() throws Exception {
        Runner runner = runner("scarabe-missing");
        assertFalse(runner.request("tresorier", "selection?page=form").contains("scarabe"));
        // The command answers the init error instead of running the selection.
        assertTrue(runner.request("tresorier", MOUVEMENT + "&date=2024").startsWith("Command ext-fr-belradex-scarabe/MouvementSelection: error _ error.scarabe.init_4"));
    }

    @Test
    public void mouvementSelectionByEachCriterionAndWithLignes() throws Exception {
        Runner runner = runner("scarabe");
        // All criteria apply together, and withlignes=1 lists each matched mouvement's lignes
        // after it.
        String html = runner.request("tresorier", MOUVEMENT + "&date=2024-03&libelle=cotisation&montant=120&banque=CC&modepaiement=VIR&numeropiece=1-5&withlignes=1");
        assertTrue(html.startsWith("Command ext-fr-belradex-scarabe/MouvementSelection: done"));
        assertEquals("mouvement/2;apport/1;", items(html));
        // Cheque number, rapprochement and beneficiaire together select mouvement 1 alone.
        assertEquals("mouvement/1;", items(runner.request("tresorier", MOUVEMENT + "&numerocheque=7001&rapprochement=R1&beneficiaire=dupuis")));
    }

    @Test
    public void mouvementSelectionMatchingNothingIsEmptyAndRefillsTheForm() throws Exception {
        Runner runner = runner("scarabe");
        String html = runner.request("tresorier", MOUVEMENT + "&banque=LIV&montant=45.20");
        assertTrue(html.contains("Aucune fiche"));
        // The same Runner keeps the last criteria, so the form comes back filled with them.
        String form = runner.request("tresorier", "selection?page=form");
        assertTrue(form.contains("name=\"banque\" value=\"LIV\""));
        assertTrue(form.contains("name=\"montant\" value=\"45.20\""));
    }

    @Test
    public void ligneSelectionByEveryCriterion() throws Exception {
        String html = runner("scarabe").request("tresorier", LIGNE + "&beneficiaire=martin&periode=2024-04&montant=150&libelle=train&dateprevue=2024-04&date=2024-04-01/2024-04-30");
        // Every criterion applies at once, and only depense 2 meets them all.
        assertEquals("depense/2;", items(html));
    }

    @Test
    public void ligneSelectionDropsCorporaWithoutTheField() throws Exception {
        // Only depense has a dateprevue: apport and avance give nothing.
        assertEquals("depense/1;depense/2;", items(runner("scarabe").request("tresorier", LIGNE + "&dateprevue=2024")));
        // The amount matches apport and avance as well as depense; the sign is dropped.
        assertEquals("avance/1;", items(runner("scarabe").request("tresorier", LIGNE + "&montant=150/250&periode=2024-04&beneficiaire=martin&libelle=avance")));
    }

    @Test
    public void badValueAnswersTheCommandError() throws Exception {
        // Day 45 of month 13 is rejected by the command before any selection is made.
        String html = runner("scarabe").request("tresorier", LIGNE + "&date=2024-13-45");
        assertTrue(html.startsWith("Command ext-fr-belradex-scarabe/LigneSelection: error _ error.wrong.scarabe.parametervalue [date, 2024-13-45]"));
        // A non-numeric montant is rejected the same way, with the field name and value in
        // brackets.
        assertTrue(runner("scarabe").request("tresorier", MOUVEMENT + "&montant=abc").contains("error _ error.wrong.scarabe.parametervalue [montant, abc]"));
    }

}
