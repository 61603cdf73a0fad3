/*
 * Tests the desmography extension end to end through Runner requests on
 * src/test/resources/desmography: admin pages and commands under ext-desmography, JSON views and
 * the edition endpoint under ext/desmography, the dsmd export and import, sync from a file under
 * target, addenda downloads and table exports. Every test starts from a fresh Runner, so a
 * command's changes are seen only by later requests on the same Runner within that test. Commands
 * answer "Command <name>: done" or an error key followed by its parameters, and most checks look
 * for those keys. One user passes the admin checks, and the other gets error.permission.admin.
 */
package fr.belradex.bdfext.desmography;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfserver.runner.Runner;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

public class DesmographyTest {

    /**
     * Commands on the geo atlas; each test appends the command name and its parameters.
     */
    private final static String CMD = "ext-desmography?desmography=geo&cmd=";
    /**
     * Each test appends the JSON view type and any extra parameters.
     */
    private final static String JSON = "ext/desmography/json?desmography=geo&type=";

    private static Runner runner() throws Exception {
        return new Runner(Path.of("src/test/resources/desmography"));
    }

    /**
     * The edition XML is URL-encoded in UTF-8 so its angle brackets, quotes and accented letters
     * survive the query string.
     */
    private static String edition(Runner runner, String xml) throws Exception {
        return runner.request("lucie", "ext/desmography/edition?desmography=geo&xml=" + URLEncoder.encode(xml, StandardCharsets.UTF_8));
    }

    @Test
    public void creationOffersCandidatesAndActivationMakesAnAtlas() throws Exception {
        Runner runner = runner();
        // Only admins see Creation, which offers the lieux thesaurus as a candidate; after
        // activation it is no longer offered, and a second activation is refused because the atlas
        // exists.
        assertTrue(runner.request("lucie", "ext-desmography?page=Creation").contains("<option value=\"thesaurus_lieux\">lieux</option>"));
        assertTrue(runner.request("marc", "ext-desmography?page=Creation").startsWith("Page error: _ error.permission.admin"));
        assertEquals("Command Activation: done _ done.desmography.activation [lieux]\n", runner.request("lucie", "ext-desmography?cmd=Activation&candidate=thesaurus_lieux"));
        assertFalse(runner.request("lucie", "ext-desmography?page=Creation").contains("thesaurus_lieux"));
        assertTrue(runner.request("lucie", "ext-desmography?cmd=Activation&candidate=lieux").contains("error _ error.existing.desmography.atlas [lieux]"));
        // Conversion reports one relation, which then shows in the summary of term 2 as a
        // hierarchy with superior 1.
        assertTrue(runner.request("lucie", "ext-desmography?cmd=Conversion&desmography=lieux").contains("done _ done.desmography.conversion [1]"));
        assertTrue(runner.request("lucie", "ext/desmography/json?desmography=lieux&type=summary&term=2").contains("\"relations\":[{\"id\":1,\"type\":\"hierarchy\",\"superiors\":[1],\"sectors\":[],\"inferiors\":[0]}]"));
    }

    @Test
    public void dashboardWritesAtlasAndLangs() throws Exception {
        String html = runner().request("lucie", "ext-desmography?page=Dashboard&desmography=geo&lang=en");
        // The dashboard writes the atlas, the requested lang and the atlas langs as JavaScript
        // assignments.
        assertTrue(html.contains("Dashboard.ATLAS=\"geo\";\nDashboard.LANG=\"en\";\nDashboard.LANGS=[\"fr\",\"en\"];"));
        assertTrue(runner().request("lucie", "ext-desmography?page=Dashboard&desmography=zz").startsWith("Page error: _ error.unknown.desmography.atlas [zz]"));
    }

    @Test
    public void termAddForEachRelationKind() throws Exception {
        Runner runner = runner();
        // The relation parameter takes a relation kind or a relation id (5); mode existing takes a
        // term id, mode new takes labels as label/<lang>, and subsectors and subfamilies also need
        // a superior.
        assertTrue(runner.request("lucie", CMD + "TermAdd&relation=grids&mode=existing&term=7").contains(": done"));
        assertTrue(runner.request("lucie", CMD + "TermAdd&relation=subsectors&superior=2&mode=new&label/fr=Ouest").contains(": done"));
        assertTrue(runner.request("lucie", CMD + "TermAdd&relation=subfamilies&superior=4&mode=existing&term=3").contains(": done"));
        assertTrue(runner.request("lucie", CMD + "TermAdd&relation=rootfamilies&mode=new&label/fr=Flore").contains(": done"));
        assertTrue(runner.request("lucie", CMD + "TermAdd&relation=5&mode=existing&term=7").contains(": done"));
        String grids = runner.request("lucie", JSON + "grids");
        // The new term Ouest gets id 8 and nests under Europe as a subsector.
        assertTrue(grids.contains("{\"id\":2,\"title\":\"Europe\",\"attributes\":{},\"subsectors\":[{\"id\":8,\"title\":\"Ouest\""));
        assertTrue(grids.contains("{\"id\":7,\"title\":\"Lande\""));
        String summary = runner.request("lucie", JSON + "summary&term=7");
        assertTrue(summary.contains("\"relationship\":{\"grids\":{\"inferior\":[0]},\"hierarchy\":{\"inferior\":[1]}}"));
    }

    @Test
    public void termAddRefusals() throws Exception {
        Runner runner = runner();
        // A term that is already a grid or a family is refused; an unknown numeric relation is
        // reported as unknown, while a value that is neither a number nor a kind is reported as
        // wrong.
        assertTrue(runner.request("lucie", CMD + "TermAdd&relation=grids&mode=existing&term=2").contains("error _ error.unsupported.desmography.gridalready [2]"));
        assertTrue(runner.request("lucie", CMD + "TermAdd&relation=rootfamilies&mode=existing&term=4").contains("error _ error.unsupported.desmography.familyalready [4]"));
        assertTrue(runner.request("lucie", CMD + "TermAdd&relation=99&mode=existing&term=7").contains("error _ error.unknown.parametervalue [relation, 99]"));
        assertTrue(runner.request("lucie", CMD + "TermAdd&relation=xx&mode=existing&term=7").contains("error _ error.wrong.parametervalue [relation, xx]"));
        // An unknown superior or term id is refused, and an unknown mode is reported with its
        // value.
        assertTrue(runner.request("lucie", CMD + "TermAdd&relation=subsectors&superior=99&mode=existing&term=7").contains("error _ error.wrong.parametervalue [superior, 99]"));
        assertTrue(runner.request("lucie", CMD + "TermAdd&relation=grids&mode=existing&term=99").contains("error _ error.wrong.id [99]"));
        assertTrue(runner.request("lucie", CMD + "TermAdd&relation=grids&mode=other").contains("error _ error.unknown.parametervalue [mode, other]"));
    }

    @Test
    public void parameterSetThenRemoved() throws Exception {
        Runner runner = runner();
        // value and values are merged: value=grids with values=subsectors:1,grids is stored as
        // ["grids","subsectors:1"], with grids kept once and first.
        assertTrue(runner.request("lucie", CMD + "Parameter&name=indexrelations&value=grids&values=subsectors:1,grids").contains(": done"));
        String parameters = runner.request("lucie", "ext-desmography?json=parameters&desmography=geo");
        assertTrue(parameters.contains("\"desmodojs:indexrelations\":[\"grids\",\"subsectors:1\"]"));
        assertTrue(parameters.contains("\"indexRelationArray\":[{\"type\":\"special\",\"name\":\"grids\""));
        // The entry subsectors:1 is resolved to the relation type subsectors and term 1.
        assertTrue(parameters.contains("{\"type\":\"subsectors\",\"name\":\"1\",\"title\":\"_ label.desmography.reference_subsectors 1\",\"term\":{\"id\":1,"));
        assertTrue(parameters.contains("\"corpuslistCandidateTree\":[{\"node\":\"subset\",\"key\":\"corpus_news\"}]"));
        // With indexrelations set, the index has two groups, [0] and [1,2], where jsonTypes sees a
        // single group [0,1].
        assertTrue(runner.request("lucie", JSON + "index").contains("\"index\":[{\"members\":[0]},{\"members\":[1,2]}]"));
        // Giving the name without a value removes the parameter.
        assertTrue(runner.request("lucie", CMD + "Parameter&name=indexrelations").contains(": done"));
        assertFalse(runner.request("lucie", "ext-desmography?json=parameters&desmography=geo").contains("indexrelations"));
        assertTrue(runner.request("lucie", CMD + "Parameter&name=autre&value=x").contains("error _ error.unknown.parametervalue [name, autre]"));
    }

    @Test
    public void jsonTypes() throws Exception {
        Runner runner = runner();
        assertTrue(runner.request("lucie", JSON + "metadata&lang=en").startsWith("{\"lang\":\"en\",\"title\":\"Géographie\",\"langs\":[\"fr\",\"en\"]"));
        assertTrue(runner.request("lucie", JSON + "index").contains("\"index\":[{\"members\":[0,1]}],\"terms\":[{\"id\":2,\"title\":\"Europe\""));
        assertTrue(runner.request("lucie", JSON + "terms&terms=1,5").startsWith("{\"term_refs\":[0,1],\"terms\":[{\"id\":1,\"title\":\"Espace\""));
        String summary = runner.request("lucie", JSON + "summary&term=5");
        assertTrue(summary.contains("\"families\":[1],\"relationship\":{\"family\":{},\"hierarchy\":{\"superior\":[0]}},\"indexation\":{\"corpus_news\":[0]}"));
        assertTrue(summary.contains("\"resources\":[{\"subset\":\"corpus_news\",\"id\":1,\"title\":\"Forêts d'Europe\"}]"));
        String resources = runner.request("lucie", JSON + "resources&resources=news/2,news/9");
        assertTrue(resources.contains("\"indexation\":{\"thesaurus_geo\":[0]}"));
        // An unknown resource gives a warning naming the value, and the known resource is still
        // returned with its indexation.
        assertTrue(resources.contains("\"warnings\":[{\"key\":\"_ error.unknown.desmography.resource\",\"parameter\":\"resources\",\"value\":\"news/9\"}]"));
        // An unknown type answers with an error object instead of data.
        assertTrue(runner.request("lucie", JSON + "zz").startsWith("{\"error\":{\"key\":\"_ error.unknown.parametervalue\""));
        assertTrue(runner.request("lucie", JSON + "summary&term=99").contains("_ error.wrong.id"));
    }

    @Test
    public void editionNeedsTheConfirmationWordForRemovals() throws Exception {
        Runner runner = runner();
        // One edition changes term 7, creates term 8 and relation 6; the family-add with term "zz"
        // is reported as an error while the other operations are still applied.
        String done = edition(runner, "<edition><term-change term=\"7\"><label lang=\"en\">Heath</label></term-change><hierarchy-creation role=\"inferior\" others=\"5\" family=\"4\"><label lang=\"fr\">Hêtre</label></hierarchy-creation><family-add term=\"zz\" family=\"4\"/></edition>");
        assertTrue(done.contains("\"report\":{\"created\":[{\"id\":8,\"title\":\"Hêtre\"}],\"changed\":[7],\"removed\":[],\"createdRelations\":[6]"));
        assertTrue(done.contains("_ error.unknown.desmography.term [family-add, term, zz]"));
        // A removal needs confirmation-word: if it is absent, the error is empty attribute, and a
        // wrong word gives a wrong value error.
        assertTrue(edition(runner, "<edition><term-remove term=\"6\"/></edition>").contains("\"key\":\"_ error.empty.xml.attribute\""));
        assertTrue(edition(runner, "<edition confirmation-word=\"non\"><term-remove term=\"6\"/></edition>").contains("\"key\":\"_ error.wrong.xml.attributevalue\""));
        // With the accepted word, term 6 is removed and term 3 is merged into 2, which removes 3,
        // changes 2 and removes relation 5.
        String removed = edition(runner, "<edition confirmation-word=\"supprimer\"><term-remove term=\"6\"/><term-merge term=\"3\" destination=\"2\"/></edition>");
        assertTrue(removed.contains("\"changed\":[2],\"removed\":[3,6],\"createdRelations\":[],\"removedRelations\":[5]"));
        // Even an empty edition is refused for a non-admin user.
        assertTrue(runner.request("marc", "ext/desmography/edition?desmography=geo&xml=%3Cedition/%3E").contains("_ error.permission.admin"));
    }

    @Test
    public void exportWritesTheAtlasAsDsmd() throws Exception {
        String dsmd = runner().request("lucie", "ext/desmography/geo_fr.dsmd");
        // The French export nests context 2 under grid 1 with its French label; the English label
        // Space does not appear in it.
        assertTrue(dsmd.contains("<grille name=\"1\">\n                <lib xml:lang=\"fr\">Espace</lib>\n                <contexte idctxt=\"2\">"));
        assertTrue(dsmd.contains("<infamille idctxt=\"4\">\n                <descripteur iddesc=\"5\">"));
        assertTrue(dsmd.contains("<desc iddesc=\"5\"/>\n                    <ctxt grille=\"1\" idctxt=\"2\"/>\n                </desc-ctxt>\n                <desc iddesc=\"6\"/>"));
        assertFalse(dsmd.contains("Space"));
        assertEquals("Not found: ext/desmography/zz_fr.dsmd\n", runner().request("lucie", "ext/desmography/zz_fr.dsmd"));
    }

    @Test
    public void dsmdImportThenUpdate() throws Exception {
        Runner runner = runner();
        String file = "&file=@src/test/resources/desmography/import.dsmd";
        // The done message carries the new atlas name followed by two counts.
        assertEquals("Command DsmdImport: done _ done.desmography.dsmdimport [faune, 7, 7]\n", runner.request("lucie", "ext-desmography?cmd=DsmdImport&name=faune" + file));
        String dsmd = runner.request("lucie", "ext/desmography/faune_fr.dsmd");
        assertTrue(dsmd.contains("<param name=\"style\" value=\"a;b\"/>"));
        assertTrue(dsmd.contains("<contexte idctxt=\"12\" active=\"0\">"));
        assertTrue(dsmd.contains("<contexte idctxt=\"20\">\n                    <lib xml:lang=\"fr\">Animaux</lib>\n                    <contexte idctxt=\"21\">"));
        assertTrue(dsmd.contains("<desc iddesc=\"30\"/>\n                    <ctxt grille=\"10\" idctxt=\"11\"/>"));
        // Importing under an existing subset name is refused, and an import without a file gives a
        // mandatory-parameter error.
        assertTrue(runner.request("lucie", "ext-desmography?cmd=DsmdImport&name=geo" + file).contains("error _ error.existing.subset [geo]"));
        assertTrue(runner.request("lucie", "ext-desmography?cmd=DsmdImport&name=autre").contains("error _ error.empty.mandatoryparameter [file]"));
        // Updating faune from the file it was imported from reports 0 and 0, while updating geo
        // from the same file reports 7 and 7.
        assertEquals("Command DsmdUpdate: done _ done.desmography.dsmdupdate [faune, 0, 0]\n", runner.request("lucie", "ext-desmography?cmd=DsmdUpdate&desmography=faune" + file));
        assertTrue(runner.request("lucie", CMD + "DsmdUpdate" + file).contains("done _ done.desmography.dsmdupdate [geo, 7, 7]"));
    }

    @Test
    public void syncCopiesTheAtlasOfTheSyncAnswer() throws Exception {
        Runner source = runner();
        // The source atlas is edited first, so its sync output carries an English label and a new
        // hierarchy relation.
        edition(source, "<edition><term-change term=\"7\"><label lang=\"en\">Heath</label></term-change><hierarchy-add superiors=\"1\" inferiors=\"7\"/></edition>");
        String xml = source.request("lucie", "ext/desmography/sync/geo.xml");
        assertTrue(xml.contains("<label lang=\"en\">Heath</label>"));
        // A fresh Runner running Sync then shows the edited label and relation, so Sync reads this
        // file under target.
        Files.writeString(Path.of("target/desmography-sync.xml"), xml);
        Runner runner = runner();
        assertEquals("Command Sync: done\n", runner.request("lucie", CMD + "Sync"));
        assertTrue(runner.request("lucie", JSON + "terms&terms=7&lang=en").contains("\"title\":\"Heath\""));
        assertTrue(runner.request("lucie", JSON + "summary&term=7").contains("\"relations\":[{\"id\":6,\"type\":\"hierarchy\",\"superiors\":[1]"));
        // A file with any other root element is refused with a message naming that root.
        Files.writeString(Path.of("target/desmography-sync.xml"), "<autre/>");
        assertTrue(runner().request("lucie", CMD + "Sync").contains("error _ error.exception.xml.sax [Not an atlas-sync document: autre]"));
    }

    @Test
    public void downloadGivesTheVersion() throws Exception {
        Runner runner = runner();
        // Addenda document 1 has a txt version; asking for pdf gives not found.
        assertEquals("Guide de l'atlas.\n", runner.request("lucie", "ext/desmography/download?addenda=docs&id=1&extension=txt"));
        assertEquals("Not found: ext/desmography/download\n", runner.request("lucie", "ext/desmography/download?addenda=docs&id=1&extension=pdf"));
    }

    @Test
    public void tableInclusions() throws Exception {
        Runner runner = runner();
        // The inclusion columns come from the table definitions under tableexports: news gets each
        // fiche's geo indexation, georelation its relationtype attribute.
        assertTrue(runner.request("lucie", "tableexport/news?def=tableexports/news.txt").endsWith("titre\tgeo_1\nForêts d'Europe\t2\nLandes d'Asie\t3\n"));
        assertTrue(runner.request("lucie", "tableexport/georelation?def=tableexports/georelation.txt").contains("1\tdesmography:relationtype=grids\n2\tdesmography:relationtype=subsectors\n"));
    }

}
