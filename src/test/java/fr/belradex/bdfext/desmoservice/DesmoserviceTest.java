/*
 * Runs the desmoservice extension end to end through a Runner. The tests cover Installation, DSMD
 * import and update, famille change, the json types (structure, familles, lexiedistribution,
 * terms, ventilation), the export and the edition request. Every test starts from a fresh
 * temporary copy made by runner(), and installed() adds Installation plus the import of atlas eau,
 * so tests never share a base. Most assertions compare exact JSON or HTML text, so any change to
 * field order, spacing or indentation in the output breaks them.
 */
package fr.belradex.bdfext.desmoservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfserver.runner.Runner;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

public class DesmoserviceTest {

    /**
     * Source folder that is only ever read; runner() copies it before each use.
     */
    final static String DATA = "src/test/resources/desmoservice";
    final static String CMD = "ext-fr-belradex-desmoservice?cmd=";
    /**
     * Ends with type= so callers append a json type and then further parameters.
     */
    final static String JSON = "ext/fr-belradex-desmoservice/json?desmo=eau&type=";

    /**
     * A runner on a fresh copy of the data folder (Installation writes conf/version.ini into it).
     */
    static Runner runner(String data) throws Exception {
        Path source = Path.of(data);
        // A new temporary directory per call keeps writes from one test out of the resources and
        // out of other tests.
        Path copy = Files.createTempDirectory("desmoservice");
        // Files.walk yields the source root first and each parent before its children, so every
        // directory exists in the copy before its files are copied into it.
        try (Stream<Path> stream = Files.walk(source)) {
            // The cast to Iterable lets a plain for loop call Files.copy, whose checked
            // IOException a forEach lambda could not throw.
            for (Path path : (Iterable<Path>) stream::iterator) {
                // Files.copy creates a directory empty, hence the walk; the root relativizes to an
                // empty path and resolves to the existing temp directory, which REPLACE_EXISTING
                // allows to be overwritten.
                Files.copy(path, copy.resolve(source.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return new Runner(copy);
    }

    /**
     * An installed base with the atlas "eau" imported.
     */
    static Runner installed() throws Exception {
        Runner runner = runner(DATA);
        // Installation has to run first: before it, DsmdImport is an unknown command.
        assertTrue(runner.request(null, CMD + "Installation").contains(": done"));
        // The done message names both the uploaded file and the new atlas name.
        assertEquals("Command DsmdImport: done _ done.fr-belradex-desmoservice.dsmdimport [eau.dsmd, eau]\n", runner.request(null, CMD + "DsmdImport&name=eau&file=@" + DATA + "/eau.dsmd"));
        return runner;
    }

    @Test
    public void installationOnAnEmptyBase() throws Exception {
        Runner runner = runner(DATA);
        // Before Installation the Administration page shows the uninstalled state and offers only
        // the Installation command.
        String uninstalled = runner.request(null, "ext-fr-belradex-desmoservice?page=Administration");
        assertTrue(uninstalled.contains("state_uninstalled") && uninstalled.contains("value=\"Installation\""));
        String done = runner.request(null, CMD + "Installation&page=Administration");
        assertTrue(done.startsWith("Command Installation: done"));
        // After Installation the same page offers import and update, the latter with its
        // confirmation field.
        assertTrue(done.contains("value=\"DsmdImport\"") && done.contains("value=\"DsmdUpdate\"") && done.contains("name=\"confirmation\""));
        // Installation leaves fr as the first authorized language of the descripteur thesaurus.
        assertEquals("fr", runner.getBdfServer().getFichotheque().getThesaurus("descripteur").getThesaurusMetadata().getAuthorizedLangList().get(0).toString());
    }

    @Test
    public void installationBesideAnExistingThesaurus() throws Exception {
        Path data = Files.createTempDirectory("desmoservice-grille");
        // Writes only a fichotheque.xml, taken from DATA with a thesaurus named grille inserted
        // before the first sphere element, so Installation and import meet an existing thesaurus
        // with a name the atlas aliases also use.
        Files.writeString(data.resolve("fichotheque.xml"), Files.readString(Path.of(DATA, "fichotheque.xml")).replace("<sphere", "<thesaurus name=\"grille\"/>\n    <sphere"));
        Runner runner = runner(data.toString());
        assertTrue(runner.request(null, CMD + "Installation").contains(": done"));
        assertTrue(runner.request(null, CMD + "DsmdImport&name=eau&file=@" + DATA + "/eau.dsmd").contains(": done"));
    }

    @Test
    public void dsmdImportCreatesTheAtlasAndRefusesATakenName() throws Exception {
        Runner runner = installed();
        String terms = runner.request(null, JSON + "terms&lang=fr&fields=iddesc");
        // The substring drops whatever precedes the JSON. In these expectations each descripteur's
        // code is its iddesc followed by 1, for example iddesc 4 gives code 41.
        assertEquals("{\"termArray\":[{\"iddesc\":\"1\",\"code\":11},{\"iddesc\":\"4\",\"code\":41},{\"iddesc\":\"3\",\"code\":31},{\"iddesc\":\"2\",\"code\":21}]}\n", terms.substring(terms.indexOf('{')));
        // Importing again under the taken name eau is refused.
        assertTrue(runner.request(null, CMD + "DsmdImport&name=eau&file=@" + DATA + "/eau.dsmd").contains("error _ error.existing.fr-belradex-desmoservice.desmoname [eau]"));
    }

    @Test
    public void dsmdUpdateAddsUpdatesAndRemoves() throws Exception {
        Runner runner = installed();
        assertTrue(runner.request(null, CMD + "DsmdUpdate&name=eau&confirmation=ok&file=@" + DATA + "/eau-update.dsmd").contains(": done"));
        // Selects famille f1 and asks for the sansfamille block too. After the update f1 holds
        // descripteurs 1, 2 and the new 5 Source, and sansfamille is empty.
        String familles = runner.request(null, JSON + "familles&selection_idctxt=f1&sansfamille=1&fields=iddesc,libelles");
        assertTrue(familles.contains("[{\"iddesc\":\"1\",\"code\":11,\"libelles\":[{\"lang\":\"fr\",\"lib\":\"Eau\"}]},{\"iddesc\":\"2\",\"code\":21,\"libelles\":[{\"lang\":\"fr\",\"lib\":\"Fleuve\"}]},{\"iddesc\":\"5\",\"code\":51,\"libelles\":[{\"lang\":\"fr\",\"lib\":\"Source\"}]}]"));
        assertTrue(familles.contains("\"sansfamille\":{\"code\":6,\"descripteurArray\":[]}"));
        String export = runner.request(null, "ext/fr-belradex-desmoservice/eau_fr.dsmd");
        // The export now lists descripteurs 2 and 5 as the last entries of the same lhg element.
        assertTrue(export.contains("<desc iddesc=\"2\"/>\n                <desc iddesc=\"5\"/>\n            </lhg>"));
    }

    @Test
    public void familleChangeThenDescripteurPage() throws Exception {
        Runner runner = installed();
        // With page=Descripteur the reply is the command result followed by the page of
        // descripteur 4, Lyon, whose famille field already reads eau/f2.
        String page = runner.request(null, CMD + "FamilleChange&thesaurus=descripteur&id=4&famille=eau/f2&page=Descripteur");
        assertTrue(page.startsWith("Command FamilleChange: done"));
        assertTrue(page.contains("<span> [eau/4]</span><span> Lyon</span>") && page.contains("name=\"famille\" value=\"eau/f2\""));
        // Code 34 is famille f2, which now holds 3 and the moved 4.
        assertTrue(runner.request(null, JSON + "familles&selection_code=34&fields=iddesc").contains("\"descripteurArray\":[{\"iddesc\":\"3\",\"code\":31},{\"iddesc\":\"4\",\"code\":41}]"));
        // the pere of a lien hierarchique keeps it
        assertTrue(runner.request(null, CMD + "FamilleChange&thesaurus=descripteur&id=1&famille=eau/f2").startsWith("Command FamilleChange: done"));
        // Moving descripteur 1 to another famille leaves both liaisons from code 11 in place.
        assertTrue(runner.request(null, JSON + "ventilation&name=home&root_code=11&fields=iddesc").contains("\"liaisonCount\":2"));
    }

    @Test
    public void ventilationFromHomeAndFromACode() throws Exception {
        Runner runner = installed();
        // root_uri=home resolves to famille f1, code 24, the contexte named by the
        // home.ventilationroot param famille/f1.
        assertTrue(runner.request(null, JSON + "ventilation&name=home&root_uri=home&fields=idctxt").contains("\"root\":{\"code\":24,\"idctxt\":\"f1\",\"active\":true}"));
        String ventilation = runner.request(null, JSON + "ventilation&name=home&root_code=11&fields=iddesc");
        // From root code 11 the ventilation lists codes 21 and 31, each at position 1.
        assertTrue(ventilation.contains("\"liaisonArray\":[{\"terme\":{\"iddesc\":\"2\",\"code\":21},\"position\":1},{\"terme\":{\"iddesc\":\"3\",\"code\":31},\"position\":1}],\"liaisonCount\":2"));
    }

    @Test
    public void secondAtlasImportKeepsTheFirstAtlasLiens() throws Exception {
        Runner runner = installed();
        // A second atlas, autre, built from the same file; the eau ventilation is checked
        // afterwards.
        assertTrue(runner.request(null, CMD + "DsmdImport&name=autre&file=@" + DATA + "/eau.dsmd").contains(": done"));
        String ventilation = runner.request(null, JSON + "ventilation&name=home&root_code=11&fields=iddesc");
        // The same two liaisons as before the second import, so importing autre leaves the liens
        // of eau untouched.
        assertTrue(ventilation.contains("\"liaisonArray\":[{\"terme\":{\"iddesc\":\"2\",\"code\":21},\"position\":1},{\"terme\":{\"iddesc\":\"3\",\"code\":31},\"position\":1}],\"liaisonCount\":2"));
    }

    @Test
    public void structureFamillesLexiesAndTerms() throws Exception {
        Runner runner = installed();
        // Special contextes horsgrille 5 and sansfamille 6; the grille des familles (code 17,
        // empty name) holds f1 (24) with sub-famille f2 (34); grille lieux (12) holds ville (23).
        assertEquals("{\"structure\":{\"specialcontextes\":{\"horsgrille\":{\"code\":5},\"sansfamille\":{\"code\":6}},\"familles\":{\"code\":17,\"name\":\"\",\"contexteArray\":[{\"code\":24,\"idctxt\":\"f1\",\"active\":true,"
                + "\"contexteArray\":[{\"code\":34,\"idctxt\":\"f2\",\"active\":true}]}]},\"grilleArray\":[{\"code\":12,\"name\":\"lieux\",\"contexteArray\":[{\"code\":23,\"idctxt\":\"ville\",\"active\":true}]}]}}\n",
                runner.request(null, JSON + "structure&fields=idctxt,name"));
        // f1@! yields f2 but not f1 itself. The field given as %20familleIdctxt, with a leading
        // space, is still honoured. Lyon, which has no famille, appears only under sansfamille.
        assertEquals("{\"familleArray\":[{\"code\":34,\"idctxt\":\"f2\",\"active\":true,\"descripteurArray\":[{\"iddesc\":\"3\",\"familleIdctxt\":\"f2\",\"code\":31}]}],"
                + "\"sansfamille\":{\"code\":6,\"descripteurArray\":[{\"iddesc\":\"4\",\"code\":41}]}}\n",
                runner.request(null, JSON + "familles&selection_idctxt=f1@!&sansfamille=1&fields=idctxt,iddesc,%20familleIdctxt"));
        // 24@ selects f1 with its sub-famille f2, and sansfamille=1 adds Lyon, so the lexies
        // include eau, lyon and pluie.
        String lexies = runner.request(null, JSON + "lexiedistribution&lang=fr&selection_code=24@&sansfamille=1&fields=iddesc");
        assertTrue(lexies.contains("[{\"lexie\":\"eau\",\"descripteurArray\":[{\"iddesc\":\"1\",\"code\":11}]},{\"lexie\":\"lyon\",\"descripteurArray\":[{\"iddesc\":\"4\",\"code\":41}]},{\"lexie\":\"pluie\""));
        // without fields, the default ones
        assertEquals("{\"termArray\":[{\"iddesc\":\"3\",\"familleCode\":34,\"familleIdctxt\":\"f2\",\"code\":31,\"type\":1,\"libelles\":[{\"lang\":\"fr\",\"lib\":\"Pluie\"}]}]}\n",
                runner.request(null, JSON + "terms&lang=fr&q=pluie"));
        // pluie is in f2, a sub-famille of f1
        assertEquals("{\"termArray\":[]}\n", runner.request(null, JSON + "terms&lang=fr&q=pluie&selection_idctxt=f1"));
        // Appending @ widens the selection to sub-familles, so pluie in f2 is found again.
        assertTrue(runner.request(null, JSON + "terms&lang=fr&q=pluie&selection_idctxt=f1@").contains("\"iddesc\":\"3\""));
    }

    @Test
    public void exportWholeAndModele() throws Exception {
        Runner runner = installed();
        String export = runner.request(null, "ext/fr-belradex-desmoservice/eau_fr.dsmd");
        // The whole export carries the atlas params and each descripteur with its labels.
        assertTrue(export.contains("<param name=\"home.ventilationroot\" value=\"famille/f1\"/>"));
        assertTrue(export.contains("<descripteur iddesc=\"4\">\n                    <lib xml:lang=\"fr\">Lyon</lib>"));
        // mode=modele keeps the contextes but writes no descripteurs element.
        String modele = runner.request(null, "ext/fr-belradex-desmoservice/eau_fr.dsmd?mode=modele");
        assertTrue(modele.contains("<contexte idctxt=\"f2\">"));
        assertFalse(modele.contains("<descripteurs>"));
    }

    @Test
    public void editionAppliedWithItsLog() throws Exception {
        Runner runner = installed();
        // Three operations in one request: relabel code 11, create a lien from 11 in contexte 23
        // to a new descripteur of famille 24, and remove the unknown code 999.
        String xml = "<edition><term-change code=\"11\"><label lang=\"fr\">Eau douce</label></term-change>"
                + "<lien-creation pere=\"11\" contexte=\"23\"><descripteur-creation famille=\"24\"><label lang=\"fr\">Lac</label></descripteur-creation></lien-creation>"
                + "<term-remove code=\"999\"/></edition>";
        // The xml is URL-encoded because it travels as a query parameter.
        String json = runner.request(null, "ext/fr-belradex-desmoservice/edition?desmo=eau&xml=" + URLEncoder.encode(xml, StandardCharsets.UTF_8));
        // The log reports the new descripteur with its code and iddesc, 51 and 5.
        assertTrue(json.contains("\"key\":\"_ done.fr-belradex-desmoservice.descripteurcreation\",\"values\":[\"51\",\"5\"]"));
        // The failed remove of 999 is logged as an error, while the two earlier operations still
        // take effect, as the ventilation below shows.
        assertTrue(json.contains("\"key\":\"_ error.unknown.fr-belradex-desmoservice.code\",\"values\":[\"999\"]"));
        String ventilation = runner.request(null, JSON + "ventilation&name=home&root_code=11&fields=libelles");
        assertTrue(ventilation.contains("\"root\":{\"code\":11,\"libelles\":[{\"lang\":\"fr\",\"lib\":\"Eau douce\"}]}"));
        assertTrue(ventilation.contains("{\"terme\":{\"code\":51,\"libelles\":[{\"lang\":\"fr\",\"lib\":\"Lac\"}]},\"position\":1}"));
    }

}
