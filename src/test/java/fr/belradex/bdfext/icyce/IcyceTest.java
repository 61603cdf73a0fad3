/*
 * Renders the icyce extension pages for several users of one test base and checks the HTML and
 * JavaScript they return. It covers the world map and its markers, the lists by country and by
 * language, the user's own conferences, the conference and sphere pages, and the confirmation
 * pages. The confirmation tests also inspect the croisements of the conf corpus. Each test builds
 * a new Runner on the resources folder, and the user passed to each request decides which
 * conferences, buttons and menu links appear.
 */
package fr.belradex.bdfext.icyce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfserver.runner.Runner;
import java.nio.file.Path;
import java.util.stream.Collectors;
import net.fichotheque.croisement.Croisement;
import org.junit.jupiter.api.Test;

public class IcyceTest {

    /**
     * Path prefix of the extension's pages; a page name is appended.
     */
    private final static String EXT = "ext/fr-belradex-icyce/";

    private static Runner runner() throws Exception {
        return new Runner(Path.of("src/test/resources/icyce"));
    }

    /**
     * Cuts from the start of the SuiteLiens paragraph up to, but not including, its closing tag.
     * The search for the closing tag starts at that paragraph's class, so an earlier </p> is never
     * taken. A page without the menu makes substring throw.
     */
    private static String menu(String html) {
        return html.substring(html.indexOf("<p class=\"SuiteLiens\">"), html.indexOf("</p>", html.indexOf("SuiteLiens")));
    }

    @Test
    public void indexPrintsTheMapAndTheMenu() throws Exception {
        String html = runner().request("awa", EXT + "index.html");
        assertTrue(html.contains("<div id=\"CARTEMONDE\" class=\"smallmap\"></div>"));
        assertTrue(html.contains("<script src=\"pays.js\"></script>"));
        // For awa the current page, carte_monde, is plain text and the other three entries are
        // links, separated by dashes.
        assertEquals("<p class=\"SuiteLiens\">carte_monde – <a href=\"liste.html\">titre_liste_cn</a> – <a href=\"parlangue.html\">titre_par_langue</a> – <a href=\"mesconfs.html\">Mes conférences</a>", menu(html));
        assertTrue(html.contains("redacteur_key Awa Ndiaye - "));
    }

    @Test
    public void paysJsGivesOneMarkerPerCountry() throws Exception {
        String js = runner().request("awa", EXT + "pays.js");
        // Exact script: one marker per country with latitude, longitude, name, code and its
        // conferences as id=name pairs joined by |, for example 1=Dakar|3=Thiès.
        assertEquals("function initGeolocalisation() {\n\tGEO_InitCarte();\n"
                + "\tGEO_CreateMarqueur(14.50,-14.45,\"Sénégal\",\"SN\",\"1=Dakar|3=Thiès\");\n"
                + "\tGEO_CreateMarqueur(46.23,2.21,\"France\",\"FR\",\"2=Lyon\");\n}\n", js);
    }

    @Test
    public void listeGroupsConferencesByCountryName() throws Exception {
        String html = runner().request("awa", EXT + "liste.html");
        // Countries are ordered by name, so France comes before Sénégal. France, with a single
        // conference, links straight to conf-2, while Sénégal's two conferences are listed below
        // it.
        assertTrue(html.indexOf("> <a href=\"conf-2.html\">France</a>") < html.indexOf("> Sénégal</p>"));
        assertTrue(html.contains("<ul class=\"ListeConfParPays\"><li><a href=\"conf-1.html\">Dakar</a></li>\n<li><a href=\"conf-3.html\">Thiès</a></li>"));
        assertTrue(html.contains("<img src=\"/rsc/flags/SN.png\">"));
    }

    @Test
    public void parlangueGroupsConferencesOfEachLanguage() throws Exception {
        String html = runner().request("awa", EXT + "parlangue.html");
        // Cuts the section between the first and second language headings.
        String francophones = html.substring(html.indexOf("<h3 id=\"lang_1\">"), html.indexOf("<h3 id=\"lang_2\">"));
        // Both conferences 1 and 2 belong to language 1; conference 3 is found only after the
        // heading of language 2.
        assertTrue(francophones.contains("conf-1.html\">Sénégal") && francophones.contains("conf-2.html\">France"));
        assertTrue(html.substring(html.indexOf("<h3 id=\"lang_2\">")).contains("conf-3.html\">Sénégal"));
    }

    @Test
    public void mesconfsListsOnlyTheUsersConferences() throws Exception {
        String html = runner().request("awa", EXT + "mesconfs.html");
        assertTrue(html.contains("<title>Mes conférences</title>"));
        assertTrue(html.contains("conf-1.html\">Dakar") && html.contains("conf-3.html\">Thiès"));
        // awa's conferences are 1 and 3, so conference 2 is left out.
        assertFalse(html.contains("conf-2.html"));
    }

    @Test
    public void conferencePrintsItsStepsAndTheConfirmationButton() throws Exception {
        Runner runner = runner();
        String html = runner.request("awa", EXT + "conf-1.html");
        assertTrue(html.contains("<h1><img src=\"/rsc/flags/SN.png\"> Dakar <a class=\"LIENFICHE\" href=\"../../fiches/conf-1.html\">"));
        assertTrue(html.contains("<em>etape 1 : </em>S'inscrire</h2>"));
        assertTrue(html.contains("<li>Inscription DK <a class=\"LIENFICHE\" href=\"../../fiches/inscription-1.html\">"));
        // The creation link carries the country code DK as param_1 for the new inscription.
        assertTrue(html.contains("href=\"../../Saisie?corpus=inscription&amp;page=fiche-creation&amp;alter=direct&amp;param_1=DK\""));
        assertTrue(html.contains("<p class=\"ITEMLIB\">Délégations <a class=\"LIENFICHE\" href=\"../../fiches/delegation-1.html\">"));
        assertTrue(html.contains("id=\"ID_CONFIRMATION_DEPART\""));
        // A non-numeric id and an id with no conference both give No response.
        assertEquals("No response\n", runner.request("awa", EXT + "conf-x.html"));
        assertEquals("No response\n", runner.request("awa", EXT + "conf-9.html"));
    }

    @Test
    public void spherePagesListRedacteursAndOwnedFiches() throws Exception {
        Runner runner = runner();
        // lucie's own sphere lists its redacteurs; the Inscriptions section has no fiche and is
        // marked VideItemLib.
        String own = runner.request("lucie", EXT + "sphere.html");
        assertTrue(own.contains("<h1>masphere : Équipe – <code>[equipe]</code></h1>"));
        assertTrue(own.contains("<li>lucie - Lucie Moreau</li>\n<li>marc - marc</li>"));
        assertTrue(own.contains("<p class=\"ITEMLIB VideItemLib\">Inscriptions"));
        String deleg = runner.request("lucie", EXT + "sphere-deleg.html");
        assertTrue(deleg.contains("<h1>deleg – <code>[deleg]</code></h1>"));
        assertTrue(deleg.contains("<li>Inscription DK <a class=\"LIENFICHE\""));
        // On another sphere's page the menu ends with a link back to the user's own sphere.
        assertTrue(menu(deleg).endsWith("<a href=\"sphere.html\">masphere</a>"));
        assertEquals("No response\n", runner.request("lucie", EXT + "sphere-inconnue.html"));
    }

    @Test
    public void confirmationButtonPageCarriesTheConferenceId() throws Exception {
        String html = runner().request("awa", EXT + "confirmation-bouton-1.html");
        assertTrue(html.contains("<title>Dakar</title>"));
        assertTrue(html.contains("<input type=\"hidden\" id=\"ID_CONFERENCEID\" name=\"CONFERENCEID\" value=\"1\">"));
        assertTrue(html.contains("id=\"ID_CONFIRMATION_BOUTON\""));
    }

    @Test
    public void confirmationSentReplacesTheFicheLinksWithTheConfirmation() throws Exception {
        Runner runner = runner();
        String html = runner.request("awa", EXT + "confirmation-envoi-1.html");
        assertTrue(html.contains("<h1>confirmation_envoi_titre</h1>"));
        // conference 4 has no fiche: nothing to confirm, no link made
        assertTrue(runner.request("awa", EXT + "confirmation-envoi-4.html").contains("<title>Rome</title>"));
        // Keeps the croisements whose first item is in the subset named conf, written as
        // key/id-key/id.
        String links = runner.getBdfServer().getFichotheque().getCroisementList().stream()
                .filter(c -> c.getItem1().getSubset().getSubsetName().equals("conf"))
                .map(IcyceTest::toString).collect(Collectors.joining(" "));
        // Conference 1's langue link is gone and an etat link has been made instead; conferences 2
        // and 3 keep theirs, and conference 4 has none.
        assertEquals("corpus_conf/2-thesaurus_langue/1 corpus_conf/3-thesaurus_langue/2 corpus_conf/1-thesaurus_etat/1", links);
        // Without its langue link, conference 1 drops out of the by-language page.
        assertFalse(runner.request("awa", EXT + "parlangue.html").contains("conf-1.html"));
    }

    @Test
    public void menuLinksStraightToASingleConferenceAndSphereOnlyForManagers() throws Exception {
        Runner runner = runner();
        // Each user gets a different menu end: marc a direct link to conf-2, omar no extra entry
        // after the by-language page, lucie the link to their sphere.
        assertTrue(menu(runner.request("marc", EXT + "liste.html")).endsWith("<a href=\"conf-2.html\">titre_conference_1</a>"));
        assertTrue(menu(runner.request("omar", EXT + "liste.html")).endsWith("titre_par_langue</a>"));
        assertTrue(menu(runner.request("lucie", EXT + "liste.html")).endsWith("<a href=\"sphere.html\">masphere</a>"));
    }

    @Test
    public void userWhoCannotWriteTheConferenceGetsNoCreationNorConfirmation() throws Exception {
        // omar cannot write conference 1, so the page has no confirmation button, no creation link
        // and no modification link.
        String html = runner().request("omar", EXT + "conf-1.html");
        assertFalse(html.contains("ID_CONFIRMATION_DEPART"));
        assertFalse(html.contains("Saisie?"));
        assertFalse(html.contains("fiche-modif"));
        // lucie does get the button on conference 3.
        assertTrue(runner().request("lucie", EXT + "conf-3.html").contains("ID_CONFIRMATION_DEPART"));
        Runner runner = runner();
        // A confirmation sent by omar leaves the langue link of conference 1 in place.
        runner.request("omar", EXT + "confirmation-envoi-1.html");
        assertTrue(runner.getBdfServer().getFichotheque().getCroisementList().stream().map(IcyceTest::toString).anyMatch("corpus_conf/1-thesaurus_langue/1"::equals));
    }

    @Test
    public void unknownPathIsNotFound() throws Exception {
        assertEquals("Not found: ext/fr-belradex-icyce/carte.html\n", runner().request("awa", EXT + "carte.html"));
    }

    /**
     * Formats a croisement as subsetKey/id-subsetKey/id, for example
     * corpus_conf/1-thesaurus_etat/1.
     */
    private static String toString(Croisement croisement) {
        return croisement.getItem1().getSubset().getSubsetKey() + "/" + croisement.getItem1().getId() + "-" + croisement.getItem2().getSubset().getSubsetKey() + "/" + croisement.getItem2().getId();
    }

}
