/*
 * Drives the cef extension through a Runner on the src/test/resources/cef base, calling its pages
 * under ext/fr-belradex-cef/ and matching fragments of the returned HTML or text. A single Runner
 * is loaded before all tests and shared by them. The pages covered are the frameset and its menu,
 * the hierarchy, atelier, statut, logistique and repartition views, the recap template, an action
 * page and a table export. The tests also check the answers given for an unknown atelier, tableau,
 * continent or action.
 */
package fr.belradex.bdfext.cef;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfserver.runner.Runner;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class CefTest {

    /**
     * Created once in load and used by every test.
     */
    private static Runner runner;

    @BeforeAll
    public static void load() throws Exception {
        runner = new Runner(Path.of("src/test/resources/cef"));
    }

    /**
     * Prefixes the extension path and sends the request with no user (null), returning the
     * response text.
     */
    private static String ext(String path) throws Exception {
        return runner.request(null, "ext/fr-belradex-cef/" + path);
    }

    /**
     * The texts of the cells, row by row: "a,b;c,d;".
     */
    private static String rows(String html) {
        // The non-greedy group stops at the first closing tr, so each row is taken alone; cell
        // borders become commas before the remaining tags are stripped, so
        // "<tr><td>x</td><td><a>y</a></td></tr>" gives "x,y;".
        StringBuilder buf = new StringBuilder();
        Matcher matcher = Pattern.compile("<tr>(.*?)</tr>").matcher(html);
        while (matcher.find()) {
            buf.append(matcher.group(1).replaceAll("</td><td>", ",").replaceAll("<[^>]+>", "")).append(';');
        }
        return buf.toString();
    }

    @Test
    public void mainMenuHasTheRecapLink() throws Exception {
        String html = runner.request(null, "main?page=menu");
        assertTrue(html.contains("<h2>Récapitulatif</h2>"));
        assertTrue(html.contains("<a href=\"ext/fr-belradex-cef/liste_ateliers.html\" target=\"List\">Récapitulatif ateliers</a>"));
    }

    @Test
    public void cadreIsAFramesetOfMenuHierarchieAccueil() throws Exception {
        String html = ext("Cadre");
        assertTrue(html.contains("<frame name=\"CefMenu\" src=\"Menu\">"));
        assertTrue(html.contains("<frame name=\"CefListe\" src=\"Hierarchie\">\n<frame name=\"CefSaisie\" src=\"Accueil\">"));
    }

    @Test
    public void menuHasOneLogistiqueLinkPerTableFile() throws Exception {
        String html = ext("Menu");
        // Each logistique-*.txt table gives one link, with its label where one is set and the raw
        // key otherwise; the file kept in a subfolder gives none.
        assertTrue(html.contains("<a href=\"Logistique-hotel\" target=\"CefSaisie\">Hôtels</a> - <a href=\"Logistique-ville\" target=\"CefSaisie\">tableau_logistique_ville</a></div>"));
        assertFalse(html.contains("Logistique-old"));
    }

    @Test
    public void accueilIsAnEmptyPage() throws Exception {
        assertTrue(ext("Accueil").contains("<title>Menu</title>"));
    }

    @Test
    public void hierarchieLinksAteliersByMode() throws Exception {
        String html = ext("Hierarchie");
        // Ateliers nest under their hierarchy node as list items whose id carries the atelier id
        // and whose link is Atelier- followed by the code.
        assertTrue(html.contains("<div>H1 - Nature</div>\n<ul><li id=\"ID_ATELIER_2\"><div><a href=\"Atelier-A02\">A02 - Forêts</a>"));
        assertTrue(html.contains("<div>H11 - Eaux</div>\n<ul><li id=\"ID_ATELIER_1\"><div><a href=\"Atelier-A01\">"));
        String recap = ext("liste_ateliers.html");
        assertTrue(recap.contains("<a href=\"recap_atelier-A01.html\" target=\"Edition\">A01 - Eau</a>"));
    }

    @Test
    public void atelierGroupsPeopleByFonctionWithWeights() throws Exception {
        String html = ext("Atelier-A01");
        assertTrue(html.contains("<p>S1 - Confirmé / fiche_atelierbiennale : <a href=\"../../fiches/atelier2010-1.html\""));
        // Under a fonction, people are grouped by weight in items whose class names the weight;
        // weights 8, 5 and 3 show with the letters R, C and E.
        assertTrue(html.contains("<div>PAR_EU - Participant EU</div>\n<ul><li class=\"FONCTION_POIDS_8\"><div>Confirmés (R)</div>\n<ul><li><div>Dupont</div>"));
        assertTrue(html.contains("<li class=\"FONCTION_POIDS_5\"><div>fonction_poids_5 (C)</div>\n<ul><li><div>Li</div>"));
        assertTrue(html.contains("<li class=\"FONCTION_POIDS_3\"><div>fonction_poids_3 (E)</div>\n<ul><li><div>Martin</div>"));
        // The edition link writes its ampersands as &amp; because it sits inside an HTML
        // attribute.
        assertTrue(html.contains("href=\"../../edition?corpus=personne&amp;id=3&amp;alter=tableau\""));
        // An unknown atelier code gives the runner's generic "No response" text rather than a
        // not-found message.
        assertEquals("No response\n", ext("Atelier-ZZ"));
    }

    @Test
    public void statutListsTheAteliersOfEachStatut() throws Exception {
        String html = ext("Statut");
        assertTrue(html.contains("<div>S1 - Confirmé</div>\n<ul><li><a href=\"Atelier-A01\">A01 - Eau</a></li>\n</ul>"));
        // A statut with no atelier is still listed, with an empty list.
        assertTrue(html.contains("<div>S2 - Projet</div>\n<ul></ul>"));
    }

    @Test
    public void logistiqueOrdersPeopleByNumeroOrdreAndRefusesOtherTableaux() throws Exception {
        // logistique 4, a numero past int range and no personne 4, gives no row
        assertEquals("titre,Hôtel;Li,Parc;Dupont,Lac;Martin,;", rows(ext("Logistique-hotel")));
        // private/logistique-old/hotel.txt exists, but is not a logistique-*.txt of private/
        assertEquals("No response\n", ext("Logistique-old/hotel"));
    }

    @Test
    public void repartitionListsTheContinentFonctions() throws Exception {
        // personneatelier2010 4 has no atelier: an empty cell, sorted first
        assertEquals("Atelier,Fonction,Poids,titre;,PAR_EU,R,Martin;A01,PM_EU,E,Martin;A01,PAR_EU,R,Dupont;", rows(ext("Repartition-EU")));
        assertEquals("Atelier,Fonction,Poids,titre;A01,PAR_CN,C,Li;", rows(ext("Repartition-CN")));
        // Repartition takes the continent code from the name; EU and CN give tables, while US
        // gives not found.
        assertEquals("Not found: ext/fr-belradex-cef/Repartition-US\n", ext("Repartition-US"));
    }

    @Test
    public void recapitulatifFillsTheTemplate() throws Exception {
        String html = ext("recap_atelier-A01.html");
        // The recap opens with the atelier heading, then links the 2007 fiche of the same atelier.
        assertTrue(html.startsWith("<h1>A01 – Eau</h1><p>Atelier en 2007 : <a href=\"../../fiches/atelier-1.html\">Eau 2007</a></p>"));
        // Template parts are separated by pipes, and a year with no atelier is shown as emphasized
        // text.
        assertTrue(html.contains("<li><a href=\"../../fiches/personne-1.html\">Dupont</a></li>\n</ul>\n|<p><em>Pas d'atelier en 2009</em></p>|"));
        assertTrue(html.contains("<div>PAR_CN - Participant CN</div>\n<ul><li class=\"FONCTION_POIDS_5\"><div>fonction_poids_5 (C)</div>\n<ul><li><a href=\"../../fiches/personne-2.html\">Li</a>"));
        assertTrue(html.contains("<h3>Ateliers 2010 <code>[1]</code></h3>"));
        // An unknown corpus list in the template becomes an inline message between # marks at the
        // end, and the rest of the page is still produced.
        assertTrue(html.endsWith("|#Corpus inconnu : LISTE_corpus_nope#\n"));
        // An unknown atelier code in the recap name gives a one-line message.
        assertEquals("Atelier inconnu : ZZ\n", ext("recap_atelier-ZZ.html"));
    }

    @Test
    public void participantsActionListsConfirmedPeople() throws Exception {
        // The participants action fills LIST with the ids 1 and 3 and leaves the $AUTRE x=1$
        // placeholder as written; any other action name gives a message naming it.
        assertEquals("LIST=1; 3;  autre=$AUTRE x=1$\n", ext("action-participants"));
        assertEquals("Action inconnue = autre\n", ext("action-autre"));
    }

    @Test
    public void tableExportAddsTheAteliersOfParOrPmConfirmedFunctions() throws Exception {
        String text = runner.request(null, "tableexport/personne?def=export.txt");
        // The export adds an Ateliers column: person 1 gets A01, while persons 2 and 3 get an
        // empty cell.
        assertEquals("id\tAteliers\n1\tA01\n2\t\n3\t\n", text);
    }

}
