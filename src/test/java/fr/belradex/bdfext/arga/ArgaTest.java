/*
 * Tests the arga extension's pages on the forms data. They cover the form template with its
 * instruction results and error markers, and the resultat page that creates a fiche, links it to
 * the chosen atelier, mails the sender and shows the fiche. They also cover the answers to a bad
 * language segment or an unknown template. URLs take the form
 * ext/fr-belradex-arga/<lang>/<template>.
 */
package fr.belradex.bdfext.arga;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfext.FormsTestBase;
import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.thesaurus.Thesaurus;
import org.junit.jupiter.api.Test;

public class ArgaTest extends FormsTestBase {

    private final static String EXT = "ext/fr-belradex-arga/";

    @Test
    public void formPageResolvesEachInstruction() throws Exception {
        String html = request(EXT + "fr/form-t.html");
        // Each instruction that cannot be resolved is written inline as a "#...#" marker instead
        // of failing the page.
        assertTrue(html.startsWith("<p lang=\"fr\"><p>Un.</p><p>Deux.</p> #UNKNOWN PAGE ID: 9# #PAGE ID MUST BE A NUMBER: x#</p>"), html);
        assertTrue(html.contains("<input type=\"text\" name=\"titre\" id=\"ff_titre\" value=\"\"></div>\n #UNKNOWN KEY: propriete_inconnue#"));
        // Lyon's ateliers by weight; "Vide" has none and gives no group
        assertTrue(html.contains("<select  name=\"thesaurus_jagaatelier\"><optgroup label=\"Lyon\"><option value=\"A2\">Sols</option><option value=\"A1\">Eau</option></optgroup></select>"));
        // The "-1" suffix fixes the atelier to A1, so the select becomes a hidden input followed
        // by the label.
        String fixed = request(EXT + "fr/form-t-1.html");
        assertTrue(fixed.contains("<input type=\"hidden\" name=\"thesaurus_jagaatelier\" value=\"A1\">Eau"));
    }

    @Test
    public void resultatCreatesTheFicheMailsItAndShowsIt() throws Exception {
        // Creates fiche 1 in the proposition corpus from the query values.
        String html = request(EXT + "fr/resultat-t.html?titre=Pluie&propriete_courriel=Anne%20<anne@example.org>&thesaurus_jagaatelier=A2");
        Fichotheque fichotheque = runner.getBdfServer().getFichotheque();
        FicheMeta ficheMeta = fiche("corpus_jagacontribproposition", 1);
        assertEquals("Pluie", ficheMeta.getTitle());
        assertEquals("site", ficheMeta.getFieldMap().get("propriete_origine").get(0).toString());
        Thesaurus ateliers = (Thesaurus) fichotheque.getSubset(SubsetKey.build("thesaurus_jagaatelier"));
        // The A2 value sent in the form ends up as a croisement with the atelier whose id is 2.
        assertEquals(2, fichotheque.getCroisements(ficheMeta, ateliers).getFirstSubsetItem().getId());
        assertTrue(html.startsWith("<h1>Merci</h1><h1>Pluie</h1><dl class=\"fiche\" data-corpus=\"jagacontribproposition\" data-id=\"1\">"), html);
        // The single mail goes to the address given in propriete_courriel and names the new fiche
        // as corpus/id and title.
        assertOneMail("From: vic@example.org\nTo: Anne <anne@example.org>\nBcc: \nSubject: Votre proposition\n\nBonjour,\n\nBien reçu.\n\ncorpus_jagacontribproposition/1 Pluie\n");
    }

    @Test
    public void unparsableLangGivesNoResponse() throws Exception {
        // A language segment that cannot be parsed gives "No response", while a path with no
        // language segment is not found at all.
        assertEquals("No response\n", request(EXT + "f1/form-t.html"));
        assertEquals("Not found: ext/fr-belradex-arga/form-t.html\n", request(EXT + "form-t.html"));
    }

    @Test
    public void missingTemplateIsSaid() throws Exception {
        assertEquals("Ressource introuvable : form-autre.html\n", request(EXT + "en/form-autre.html"));
    }

}
