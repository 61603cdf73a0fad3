/*
 * Exercises the simplegrille extension through the test Runner: the index page, the .dsms export
 * of a fiche, and the error texts for bad fiches and bad paths. A successful export is parsed back
 * with the simplegrille library's DOM readers to check the structure and atlas it describes. Each
 * request starts a fresh Runner as user lucie, so requests share no state.
 */
package fr.belradex.bdfext.simplegrille;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfserver.runner.Runner;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.Consumer;
import javax.xml.parsers.DocumentBuilderFactory;
import net.cybenix.simplegrille.api.SimpleAtlas;
import net.cybenix.simplegrille.api.SimpleDescripteurPere;
import net.cybenix.simplegrille.api.SimpleStructure;
import net.cybenix.simplegrille.smgrimpl.SimpleAtlasBuilderImpl;
import net.cybenix.simplegrille.smstimpl.SimpleStructureBuilderImpl;
import net.cybenix.simplegrille.xml.SimpleAtlasDOMReader;
import net.cybenix.simplegrille.xml.SimpleStructureDOMReader;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.xml.DOMUtils;
import net.ixsavex.util.xml.InvalidXMLException;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

public class SimpleGrilleTest {

    /**
     * Every request path is resolved under this extension prefix.
     */
    private final static String EXT = "ext/fr-belradex-simplegrille/";

    /**
     * Creates a new Runner for each call, so each request reads the data directory afresh.
     */
    private static String request(String path) throws Exception {
        return new Runner(Path.of("src/test/resources/simplegrille")).request("lucie", EXT + path);
    }

    /**
     * Reads a simple-grille document back with the library's DOM readers, as its users do.
     */
    private static SimpleAtlas readBack(String xml) throws Exception {
        // Encodes the string as UTF-8 to match the declaration the export writes.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        SimpleStructureBuilderImpl structureBuilder = new SimpleStructureBuilderImpl();
        // The structure must be read completely first, because the atlas builder is created from
        // the finished SimpleStructure.
        DOMUtils.readChildren(root, child("simple-structure", e -> new SimpleStructureDOMReader(structureBuilder).readSimpleStructure(e)));
        SimpleAtlasBuilderImpl atlasBuilder = new SimpleAtlasBuilderImpl(structureBuilder.toSimpleStructure());
        SimpleAtlasDOMReader atlasReader = new SimpleAtlasDOMReader(atlasBuilder);
        // Each readChildren pass walks all children of the root but acts only on the tag that
        // child() lets through. The passes run in this order: prefixe, lib, then the
        // descripteur-fils list.
        DOMUtils.readChildren(root, child("prefixe", e -> atlasBuilder.setPrefixe(e.getTextContent())));
        DOMUtils.readChildren(root, child("lib", atlasReader::readAtlasLib));
        DOMUtils.readChildren(root, child("simple-descripteur-fils-list", atlasReader::readDescripteurFilsList));
        return atlasBuilder.toSimpleAtlas();
    }

    /**
     * Wraps a consumer so that it only sees elements whose tag name equals tagName and silently
     * skips the rest.
     */
    private static Consumer<Element> child(String tagName, Consumer<Element> consumer) {
        return e -> {
            if (e.getTagName().equals(tagName)) {
                consumer.accept(e);
            }
        };
    }

    @Test
    public void indexListsTheFichesWithTheirExportLinks() throws Exception {
        String html = request("index.html");
        // The fiche title is escaped in the HTML, so '&' appears as &amp;.
        assertTrue(html.contains("<li><a href=\"simplegrille-1.dsms\">Métiers &amp; lieux</a></li>"));
        // Fiche 5 is listed with an empty link text.
        assertTrue(html.contains("<a href=\"simplegrille-5.dsms\"></a>"));
    }

    @Test
    public void exportWritesTheFicheAsASimpleGrilleThatReadsBack() throws Exception {
        String xml = request("simplegrille-1.dsms");
        // The export begins with the XML declaration and a newline, then the root element with the
        // prefixe as its first child.
        assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<simple-grille>\n<prefixe>AAA</prefixe>"));
        SimpleAtlas atlas = readBack(xml);
        assertEquals("AAA", atlas.getPrefixe());
        SimpleStructure structure = atlas.getSimpleStructure();
        assertEquals(Lang.build("fr"), structure.getLangs().get(0));
        // pere1 to pere3; pere5 is not read after the empty pere4
        assertEquals(3, structure.getSimpleDescripteurPereCount());
        SimpleDescripteurPere pere2 = structure.getSimpleDescripteurPere("pere2");
        assertEquals("Second métier", pere2.getLabels().seekLabelString(Lang.build("fr"), "?"));
        assertEquals("peres", pere2.getSimpleFamille().getIdfamille());
        // the empty thesaurus2 takes thesaurus1's; only first-level motcles become contextes
        assertEquals("secteurs", pere2.getSimpleContexteList().getName());
        assertEquals(2, pere2.getSimpleContexteList().getSimpleContexteCount());
        assertEquals("Industrie", pere2.getSimpleContexteList().getSimpleContexte("IND").getLabels().seekLabelString(Lang.build("fr"), "?"));
        assertEquals("lieux", structure.getSimpleDescripteurPere("pere3").getSimpleContexteList().getName());
        // Two contexte lists exist, secteurs and lieux, because pere2 reuses thesaurus1's list.
        assertEquals(2, structure.getSimpleContexteListCount());
    }

    @Test
    public void exportOfAFicheWithoutLangueAnswersTheError() throws Exception {
        // The error comes back as text in the response body, with the exception's simple class
        // name.
        assertEquals("Error IllegalStateException: Langue non définie\n", request("simplegrille-2.dsms"));
    }

    @Test
    public void exportNeedsThesaurus1AnIdalphaThesaurusAndPere1() throws Exception {
        // Each failing fiche stops the export with its own message: no thesaurus field filled, a
        // thesaurus without alphanumeric identifiers, or no first descripteur père.
        assertTrue(request("simplegrille-3.dsms").endsWith(": Un champ thésaurus doit être rempli\n"));
        assertTrue(request("simplegrille-4.dsms").contains(": Le thésaurus doit avoir des identifiants alphanumériques / plain dans propriete_thesaurus1"));
        assertTrue(request("simplegrille-5.dsms").contains(": Le premier descripteur père doit être défini !"));
    }

    @Test
    public void pathsOutsideTheRegexListOrWithAWrongFicheAreAnswered() throws Exception {
        // A missing fiche, an unknown corpus, a corpus of the wrong name and a path that fails the
        // pattern each return a different one-line text.
        assertEquals("Aucune fiche avec le numéro = 9\n", request("simplegrille-9.dsms"));
        assertEquals("Corpus inconnu = autre\n", request("autre-1.dsms"));
        assertEquals("Corpus incorrect = simple-grille\n", request("simple-grille-1.dsms"));
        assertEquals("Not found: " + EXT + "simplegrille-x.dsms\n", request("simplegrille-x.dsms"));
    }

    @Test
    public void descripteurFilsWithoutPereIddescIsInvalid() throws Exception {
        // Appends a descripteur-fils list to the exported document before its closing tag, so that
        // readBack has to resolve pere1 from the exported structure.
        String xml = request("simplegrille-1.dsms").replace("</simple-grille>", "<simple-descripteur-fils-list auto-increment=\"4\">"
                + "<simple-descripteur-fils iddesc=\"3\" pere-iddesc=\"pere1\" idctxt=\"AGR\"><lib xml:lang=\"fr\">Céréales</lib></simple-descripteur-fils>"
                + "</simple-descripteur-fils-list></simple-grille>");
        SimpleAtlas atlas = readBack(xml);
        assertEquals("Céréales", atlas.getSimpleDescripteurFils("3").getLabels().seekLabelString(Lang.build("fr"), "?"));
        // The auto-increment attribute is read into the atlas as it is, without being recomputed
        // from the iddesc values.
        assertEquals(4, atlas.getAutoIncrement());
        // Without pere-iddesc the reader throws InvalidXMLException instead of accepting a
        // descripteur-fils that has no père.
        InvalidXMLException e = assertThrows(InvalidXMLException.class, () -> readBack(xml.replace(" pere-iddesc=\"pere1\"", "")));
        assertEquals("missing pere-iddesc attribute in simple-descripteur-fils", e.getMessage());
    }

}
