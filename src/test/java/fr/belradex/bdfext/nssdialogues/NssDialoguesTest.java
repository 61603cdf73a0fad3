/*
 * Drives the nssdialogues extension through FormsTestBase requests and checks the HTML it answers,
 * the fiche it stores and the mails it sends. The form page is chosen by the suffix after
 * "Formulaire-". The creation page stores the fiche, shows it and mails a confirmation. Unknown
 * pages or missing type files answer a one-line message.
 */
package fr.belradex.bdfext.nssdialogues;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfext.FormsTestBase;
import java.util.List;
import net.fichotheque.corpus.FicheMeta;
import org.junit.jupiter.api.Test;

public class NssDialoguesTest extends FormsTestBase {

    private final static String EXT = "ext/fr-belradex-nssdialogues/";

    @Test
    public void formulaireShowsTheTypeForm() throws Exception {
        String html = request(EXT + "Formulaire-t.html");
        assertTrue(html.startsWith("http://static.example/nss-dialogues/ <div class=\"ficheform-entry\"><label for=\"ff_propriete_courriel\">Courriel</label>"), html);
    }

    @Test
    public void creationOverridesChampsMailsWithBccThenShowsTheFiche() throws Exception {
        // The posted titre is Libre, yet the stored fiche below is titled Imposé and holds only
        // these two fields, in this order.
        String html = request(EXT + "Creation.html?titre=Libre&propriete_courriel=p@example.org");
        FicheMeta ficheMeta = fiche("corpus_proposition", 1);
        assertEquals("Imposé", ficheMeta.getTitle());
        assertEquals(List.of("titre", "propriete_courriel"), List.copyOf(ficheMeta.getFieldMap().keySet()));
        assertTrue(html.startsWith("<h1>Imposé</h1>"), html);
        // The mail goes to the posted courriel, with a Bcc added.
        assertOneMail("From: vic@example.org\nTo: p@example.org\nBcc: lucie@example.org\nSubject: Confirmation de la saisie de propositions\n\nMerci.\n\n");
    }

    @Test
    public void noCourrielNoMail() throws Exception {
        // A courriel that is not an address still goes through the creation page, but no mail is
        // sent.
        request(EXT + "Creation.html?titre=Libre&propriete_courriel=pas-une-adresse");
        assertTrue(mails().isEmpty());
    }

    @Test
    public void unknownPageAndMissingType() throws Exception {
        assertEquals("Page inconnue : Autre\n", request(EXT + "Autre.html"));
        assertEquals("Ressource introuvable : x.properties\n", request(EXT + "Formulaire-x.html"));
        // The replace turns the encoded slash back into "/", so the type is "../t", which is
        // looked up as "../t.properties" and answered as not found.
        assertEquals("Ressource introuvable : ../t.properties\n", request(EXT + "Formulaire-..%2Ft.html".replace("%2F", "/")));
    }

}
