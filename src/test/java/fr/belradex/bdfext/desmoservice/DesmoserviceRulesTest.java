/*
 * Exercises the failure paths of the desmoservice extension through a Runner. It covers commands
 * and pages missing before Installation, the state error reported for the desmoservice-error data
 * folder, and the parameter checks on import, update, famille change, edition and json requests.
 * It also checks the special codes and grilles that BdfAtlas exposes for the atlas eau. Each test
 * builds its own runner through the DesmoserviceTest helpers, so tests share no base.
 */
package fr.belradex.bdfext.desmoservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfext.desmoservice.atlas.BdfAtlas;
import fr.belradex.bdfserver.runner.Runner;
import net.cybenix.atlas.structure.Structure;
import net.fichotheque.Fichotheque;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.corpus.metadata.FieldKey;
import org.junit.jupiter.api.Test;

public class DesmoserviceRulesTest {

    /**
     * Reuses the command prefix of DesmoserviceTest, so a request is the prefix followed by the
     * command name and its parameters.
     */
    private final static String CMD = DesmoserviceTest.CMD;

    @Test
    public void onlyInstallationBeforeStateOne() throws Exception {
        // A fresh copy without Installation: the import command is unknown and the json path is
        // not found, so both exist only once Installation has run.
        Runner runner = DesmoserviceTest.runner(DesmoserviceTest.DATA);
        assertEquals("Unknown command: DsmdImport\n", runner.request(null, CMD + "DsmdImport&name=eau"));
        assertEquals("Not found: ext/fr-belradex-desmoservice/json\n", runner.request(null, "ext/fr-belradex-desmoservice/json?desmo=eau&type=structure"));
    }

    @Test
    public void coreAliasErrorsGiveStateFour() throws Exception {
        // This data folder makes the Administration page show the state_error warning instead of
        // the install form.
        Runner runner = DesmoserviceTest.runner("src/test/resources/desmoservice-error");
        assertTrue(runner.request(null, "ext-fr-belradex-desmoservice?page=Administration").contains("<p>warning.fr-belradex-desmoservice.state_error</p>"));
    }

    @Test
    public void importAndUpdateChecks() throws Exception {
        Runner runner = DesmoserviceTest.installed();
        // The file parameter carries a path after @, here a file inside the source data folder.
        String file = "&file=@" + DesmoserviceTest.DATA + "/eau-update.dsmd";
        // A desmo name starting with a digit is refused as wrong, before anything is imported.
        assertTrue(runner.request(null, CMD + "DsmdImport&name=1eau" + file).contains("error _ error.wrong.fr-belradex-desmoservice.desmoname [1eau]"));
        // Without the confirmation parameter an update is refused; the next request adds
        // confirmation=ok and then fails only on the unknown atlas lac.
        assertTrue(runner.request(null, CMD + "DsmdUpdate&name=eau" + file).contains("error _ error.empty.fr-belradex-desmoservice.confirmationcheck_update"));
        assertTrue(runner.request(null, CMD + "DsmdUpdate&confirmation=ok&name=lac" + file).contains("error _ error.unknown.fr-belradex-desmoservice.desmoname [lac]"));
        // A famille given as the bare atlas name, without a contexte part as in eau/f2, is refused
        // as the root motcle.
        assertTrue(runner.request(null, CMD + "FamilleChange&thesaurus=descripteur&id=4&famille=eau").contains("error _ error.unsupported.fr-belradex-desmoservice.famille_rootmotcle [eau]"));
    }

    @Test
    public void editionAndJsonParameterErrors() throws Exception {
        Runner runner = DesmoserviceTest.installed();
        String edition = "ext/fr-belradex-desmoservice/edition?desmo=eau";
        // An edition request without xml reports missingParameter as a JSON error object.
        assertTrue(runner.request(null, edition).contains("{\"error\":{\"key\":\"missingParameter\",\"parameter\":\"xml\""));
        // %3Cedition decodes to an unterminated element, which is reported as malformed rather
        // than missing.
        assertTrue(runner.request(null, edition + "&xml=%3Cedition").contains("\"key\":\"malformedParameterValue\",\"parameter\":\"xml\""));
        assertTrue(runner.request(null, "ext/fr-belradex-desmoservice/json?desmo=lac&type=structure").contains("\"key\":\"unknownParameterValue\",\"parameter\":\"desmo\",\"value\":\"lac\""));
        // a code that is no number is malformed, a number that is no term unknown
        assertTrue(runner.request(null, DesmoserviceTest.JSON + "ventilation&name=home&root_code=x").contains("\"key\":\"malformedParameterValue\",\"parameter\":\"root_code\""));
        // 99 parses as a number but names no term of eau, so the whole reply is this single error
        // object.
        assertTrue(runner.request(null, DesmoserviceTest.JSON + "ventilation&name=home&root_code=99").contains("{\"error\":{\"key\":\"unknownParameterValue\",\"parameter\":\"root_code\",\"value\":\"99\"}}"));
    }

    /**
     * The three BdfAtlas mends: code 6 is the sans famille contexte, roots of type 2 and 7 are
     * grilles, getGrille("") is the grille des familles.
     */
    @Test
    public void bdfAtlasSpecialCodesAndGrilles() throws Exception {
        // Builds by hand the aliases BdfAtlas needs: four thesauri and two corpora of the
        // installed fichotheque, plus two corpus fields on information_langs and
        // information_params.
        Runner runner = DesmoserviceTest.installed();
        Fichotheque fichotheque = runner.getBdfServer().getFichotheque();
        AliasHolder aliasHolder = AliasHolder.newInstance();
        for (String name : new String[]{"atlas", "grille", "famille", "descripteur"}) {
            aliasHolder.putThesaurus(name, fichotheque.getThesaurus(name));
        }
        aliasHolder.putCorpus("atlas", fichotheque.getCorpus("atlas"));
        aliasHolder.putCorpus("lienhierarchique", fichotheque.getCorpus("lienhierarchique"));
        aliasHolder.putCorpusField("atlas_langs", new CorpusField(FieldKey.build("information_langs"), "langue"));
        aliasHolder.putCorpusField("atlas_params", new CorpusField(FieldKey.build("information_params"), "item"));
        BdfAtlas atlas = BdfAtlas.newInstance(aliasHolder, fichotheque.getThesaurus("atlas").getMotcleByIdalpha("eau"));
        Structure structure = atlas.getStructure();
        // Code 6 resolves to the very object of the sansfamille special contexte, not to a copy.
        assertSame(structure.getSpecialContexte((short) 6), atlas.getTerm(6));
        // Term 12 has type 2 and is the grille named lieux, matching the grilleArray entry of code
        // 12 in the structure JSON.
        assertEquals(2, atlas.getTerm(12).getTermType());
        assertSame(structure.getGrille("lieux"), atlas.getTerm(12));
        // Term 17 is the grille des familles, and getGrille with an empty name returns that same
        // object.
        assertSame(structure.getGrilleDesFamilles(), atlas.getTerm(17));
        assertSame(structure.getGrilleDesFamilles(), structure.getGrille(""));
        // No term carries code 13, so the lookup gives null rather than throwing.
        assertNull(atlas.getTerm(13));
        // The default session conf holds the param that the whole export also prints,
        // home.ventilationroot = famille/f1.
        assertEquals("famille/f1", atlas.getDefaultSessionConf().getString("home.ventilationroot"));
    }

}
