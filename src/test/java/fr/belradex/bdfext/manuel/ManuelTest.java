/*
 * Drives the manuel extension as user lucie. The tests cover the frame pages, the chapter tree,
 * the forms that post each command, and the commands that add, relabel and reorder chapters and
 * sub-chapters. JUnit creates a new instance, and so a new runner, for each test method by
 * default. Results are read back through tree(), which flattens the Arbo page into text.
 */
package fr.belradex.bdfext.manuel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfserver.runner.Runner;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

public class ManuelTest {

    private final static String EXT = "ext/fr-belradex-manuel/";
    private final Runner runner;

    public ManuelTest() throws Exception {
        runner = new Runner(Path.of("src/test/resources/manuel"));
    }

    /**
     * Sends every request as lucie under the extension prefix.
     */
    private String run(String request) throws Exception {
        return runner.request("lucie", EXT + request);
    }

    /**
     * The chapters and sub-chapters of the tree, "idalpha – label" in order.
     */
    private String tree() throws Exception {
        // Turns each run from a br tag to the next closing paragraph into a | and strips tags and
        // newlines. It then drops the linked text "Premier texte|", the leading heading and the
        // trailing order link. The result reads like "A – Introduction|A.1 – Début|".
        return run("Arbo").replaceAll("(?s)<br>.*?</p>", "|").replaceAll("<[^>]+>|\\n", "").replace("Premier texte|", "")
                .replaceAll("^ManuelChapitres|Modifier l'ordre des chapitres.*$", "");
    }

    @Test
    public void framePagesAndMenu() throws Exception {
        String cadre = run("Cadre");
        assertTrue(cadre.contains("<frame name=\"ManuelListe\" src=\"Arbo\">") && cadre.contains("<frame name=\"ManuelSaisie\" src=\"Saisie\">"));
        assertTrue(run("Menu").contains("<a href=\"Arbo\" target=\"ManuelListe\">Chapitres</a>"));
    }

    @Test
    public void arboShowsTheTreeWithTheLinkedTexts() throws Exception {
        assertEquals("A – Introduction|A.1 – Début|A.2 – Suite|B – Usage|", tree());
        assertTrue(run("Arbo").contains("Premier texte<br><small><a href=\"../../fiches/texte-1.html\""));
    }

    @Test
    public void modifPagesPostTheirCommands() throws Exception {
        assertTrue(run("ModifLib-2").contains("name=\"cmd\" value=\"lib\"><input type=\"hidden\" name=\"id\" value=\"2\"><p><input type=\"text\" name=\"lib\" size=\"30\" value=\"Début\">"));
        // The list form shows one id=label line per chapter, in the current order.
        assertTrue(run("ModifListe-Chapitre").contains("value=\"listechapitre\"><p><textarea name=\"liste\" rows=\"4\" cols=\"50\">1=Introduction\n3=Usage\n</textarea>"));
        assertTrue(run("AjoutSouschapitre-1").contains("value=\"ajoutsouschapitre\"><input type=\"hidden\" name=\"id\" value=\"1\">"));
        assertTrue(run("ModifListeSouschapitre-1").contains("name=\"id\" value=\"1\"><p><textarea name=\"liste\" rows=\"4\" cols=\"50\">2=Début\n4=Suite\n</textarea>"));
        // Id 9 matches no chapter, so the page gives No response.
        assertEquals("No response\n", run("ModifLib-9"));
    }

    @Test
    public void nvchapitreFromArboAndAction() throws Exception {
        // Through Arbo the command answers with the updated tree; through Action it answers with a
        // message. Letters follow in order, C and then D.
        assertTrue(run("Arbo?cmd=nvchapitre&lib=Annexe").contains("C – Annexe"));
        assertTrue(run("Action?cmd=nvchapitre&lib=Glossaire").contains("<p>Chapitre ajouté</p>"));
        assertTrue(tree().contains("|D – Glossaire|"));
        // An empty label counts as a missing parameter.
        assertTrue(run("Action?cmd=nvchapitre&lib=").startsWith("Erreur interne : paramètres manquants pour la commande = nvchapitre"));
    }

    @Test
    public void listechapitreRelettersInTheOrderGiven() throws Exception {
        // The list decodes to 3=Usage, x and 1=Intro. The line x is skipped, the chapters are
        // relettered in the order given, and the text after = does not rename, so chapter 1 stays
        // Introduction.
        assertTrue(run("Action?cmd=listechapitre&liste=3%3DUsage%0Ax%0A1%3DIntro").contains("Liste des chapitres modifiées"));
        assertTrue(tree().startsWith("A – Usage|B – Introduction|B.1 – Début|B.2 – Suite|"));
    }

    @Test
    public void listsSkipUnknownIds() throws Exception {
        // Id 9 is skipped. Chapter 1, left out of the list, still comes after the listed chapter
        // 3, and its sub-chapter 4 now comes before 2.
        assertTrue(run("Action?cmd=listechapitre&liste=9%3DAutre%0A3%3DUsage").contains("Liste des chapitres modifiées"));
        assertTrue(run("Action?cmd=listesouschapitre&id=1&liste=9%3DAutre%0A4%3DSuite").contains("Liste des sous-chapitres modifiées"));
        assertTrue(tree().startsWith("A – Usage|B – Introduction|B.1 – Suite|B.2 – Début|"));
    }

    @Test
    public void libAndAjoutsouschapitreAndListesouschapitre() throws Exception {
        assertTrue(run("Action?cmd=lib&id=2&lib=Commencer").contains("Libellé modifié"));
        // The new sub-chapter Fin under chapter 3 (Usage) becomes B.1.
        assertTrue(run("Action?cmd=ajoutsouschapitre&id=3&lib=Fin").contains("Sous-chapitre ajouté"));
        // Listing only sub-chapter 4 puts Suite first and leaves Commencer after it.
        assertTrue(run("Action?cmd=listesouschapitre&id=1&liste=4%3Dx").contains("Liste des sous-chapitres modifiées"));
        assertTrue(tree().startsWith("A – Introduction|A.1 – Suite|A.2 – Commencer|B – Usage|B.1 – Fin|"));
        // A non-numeric id gives an internal error rather than a page.
        assertTrue(run("Action?cmd=lib&id=x&lib=a").startsWith("Erreur interne"));
    }

}
