/*
 * Exercises the bdis extension through the request helper inherited from FormsTestBase, which also
 * exposes the created fiches and the captured mails. One test renders a form page, one submits a
 * result that creates fiche 1 of corpus_structure and sends a mail, one checks that resource names
 * carrying path characters are refused, and one checks that a submission without a sender still
 * creates the fiche but sends no mail.
 */
package fr.belradex.bdfext.bdis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfext.FormsTestBase;
import org.junit.jupiter.api.Test;

public class BdisTest extends FormsTestBase {

    private final static String EXT = "ext/fr-belradex-bdis/";

    @Test
    public void formPageResolvesPartsAndProperties() throws Exception {
        String html = request(EXT + "saisie-t.html");
        // The page writes its four outputs separated by pipes: index 0 is the resolved form
        // address, 1 the rendered fields, 2 a property value and 3 the message for an unknown
        // property.
        String[] parts = html.split("\\|");
        assertEquals("http://saisie.example/formulaire/", parts[0]);
        assertTrue(parts[1].contains("<input type=\"text\" name=\"titre\" id=\"ff_titre\" value=\"\">"));
        // a thesaurus part shows the labels without their idalpha
        assertTrue(parts[1].contains("<option value=\"FR\">France</option>"));
        assertEquals("X", parts[2]);
        assertEquals("!!! unknown property: y\n", parts[3]);
    }

    @Test
    public void resultatCreatesTheFicheAndMailsTheTransmissionAddresses() throws Exception {
        String html = request(EXT + "resultat-t.html?titre=Amis&information_courrielstransmission=a@example.org;b@example.org");
        assertEquals("Amis", fiche("corpus_structure", 1).getTitle());
        assertTrue(html.startsWith("X <h1>Amis</h1>"), html);
        assertOneMail("From: vic@example.org\nTo: a@example.org, b@example.org\nBcc: \nSubject: Sujet T\n\nTexte T\n\n");
    }

    @Test
    public void pathLikeValuesAreRefused() throws Exception {
        // Each name holds an encoded or plain slash, a backslash or "..", and every one must give
        // the same text as a missing resource.
        for (String path : new String[]{"saisie-..%2Ft.html", "saisie-a%5Ct.html", "saisie-..t.html", "saisie-a\\t.html", "saisie-a/t.html"}) {
            assertEquals("Ressource introuvable\n", request(EXT + path), path);
        }
    }

    @Test
    public void withoutSenderTheFicheIsCreatedButNotMailed() throws Exception {
        String html = request(EXT + "resultat-u.html?titre=Seul&information_courrielstransmission=a@example.org");
        assertEquals("Seul", fiche("corpus_structure", 1).getTitle());
        // The fiche exists, yet the answer is the not-found message for the form page and the mail
        // list stays empty.
        assertEquals("Ressource introuvable : saisie-u.html\n", html);
        assertTrue(mails().isEmpty());
    }

}
