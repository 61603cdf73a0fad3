/*
 * Checks rules of the desmography extension, both on objects and through requests: reusing an
 * AtlasEditionBuilder, writing a subsector cycle into the dsmd export, the errors for a malformed
 * or missing edition XML, and the refusal of a dsmd file with the wrong root element. Each test
 * loads its own Runner on src/test/resources/desmography. The cycle test adds a relation fiche and
 * its croisements to that Runner's fichotheque before requesting the export.
 */
package fr.belradex.bdfext.desmography;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfext.desmography.api.AtlasEdition;
import fr.belradex.bdfext.desmography.edition.AtlasEditionBuilder;
import fr.belradex.bdfserver.runner.Runner;
import java.nio.file.Path;
import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.croisement.Croisement;
import net.fichotheque.thesaurus.Motcle;
import org.junit.jupiter.api.Test;

public class DesmographyRulesTest {

    @Test
    public void aSecondToAtlasEditionGivesTheSameUnits() throws Exception {
        Fichotheque fichotheque = new Runner(Path.of("src/test/resources/desmography")).getBdfServer().getFichotheque();
        Motcle term = fichotheque.getThesaurus("geo").getMotcleById(6);
        Motcle family = fichotheque.getThesaurus("geo").getMotcleById(4);
        // A term removal and a family addition are added, then toAtlasEdition is called twice on
        // the same builder; both editions must hold the two units, so the first call does not
        // consume them.
        AtlasEditionBuilder builder = new AtlasEditionBuilder();
        builder.addTermRemove(term);
        builder.addFamilyAdd(term, family);
        AtlasEdition first = builder.toAtlasEdition();
        AtlasEdition second = builder.toAtlasEdition();
        assertEquals(2, first.getEditionUnitList().size());
        assertEquals(2, second.getEditionUnitList().size());
        assertTrue(second.getEditionUnitList().get(1) instanceof AtlasEdition.TermRemove);
    }

    @Test
    public void aSubsectorCycleIsWrittenOnce() throws Exception {
        Runner runner = new Runner(Path.of("src/test/resources/desmography"));
        Fichotheque fichotheque = runner.getBdfServer().getFichotheque();
        // Europe (2), a subsector of Espace (1), gets Espace as its own subsector.
        Corpus relations = fichotheque.getCorpus("georelation");
        var relation = relations.createFiche(0);
        // The relationtype attribute is built with an AttributeChangeBuilder, then its single
        // changed attribute is put on the new fiche, marking it a subsectors relation.
        relation.getAttributes().putAttribute(new net.ixsavex.util.attr.AttributeChangeBuilder().appendValue(DesmographySpace.RELATIONTYPE_KEY, "subsectors").toAttributeChange().getChangedAttributes().getAttribute(DesmographySpace.RELATIONTYPE_KEY));
        // Term 2 is the superior, and both term 3 and term 2 itself are inferiors, so the relation
        // loops back on term 2.
        fichotheque.getCroisementList().add(new Croisement(relation, fichotheque.getThesaurus("geo").getMotcleById(2), "superior", 1));
        fichotheque.getCroisementList().add(new Croisement(relation, fichotheque.getThesaurus("geo").getMotcleById(3), "inferior", 1));
        fichotheque.getCroisementList().add(new Croisement(relation, fichotheque.getThesaurus("geo").getMotcleById(2), "inferior", 1));
        String dsmd = runner.request("lucie", "ext/desmography/geo_fr.dsmd");
        // Split with limit -1 keeps trailing empty strings, so the piece count minus one equals
        // the number of occurrences even if the text ends with the marker; contexts 2 and 3 must
        // each appear once.
        assertEquals(1, dsmd.split("idctxt=\"2\">", -1).length - 1);
        assertEquals(1, dsmd.split("idctxt=\"3\">", -1).length - 1);
    }

    @Test
    public void editionWithoutUserOrWithBadXml() throws Exception {
        Runner runner = new Runner(Path.of("src/test/resources/desmography"));
        // "%3Cedition" decodes to "<edition", an unclosed element, so parsing fails; with no xml
        // parameter at all, the mandatory-parameter error is returned instead.
        assertTrue(runner.request("lucie", "ext/desmography/edition?desmography=geo&xml=%3Cedition").contains("\"key\":\"_ error.exception.xml.sax\""));
        assertTrue(runner.request("lucie", "ext/desmography/edition?desmography=geo").contains("_ error.empty.mandatoryparameter"));
    }

    @Test
    public void aWrongDsmdRootCreatesNoAtlas() throws Exception {
        Runner runner = new Runner(Path.of("src/test/resources/desmography"));
        // dsmx.dsmd is refused for its root, and then the same name faune imports import.dsmd, so
        // the refused file left no atlas behind.
        assertTrue(runner.request("lucie", "ext-desmography?cmd=DsmdImport&name=faune&file=@src/test/resources/desmography/dsmx.dsmd").contains("error _ error.wrong.xml.root [dsmx, dsmd]"));
        assertEquals("Command DsmdImport: done _ done.desmography.dsmdimport [faune, 7, 7]\n", runner.request("lucie", "ext-desmography?cmd=DsmdImport&name=faune&file=@src/test/resources/desmography/import.dsmd"));
    }

}
