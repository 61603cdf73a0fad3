/*
 * Drives the instructions of the utils extension through the Runner against the data in
 * src/test/resources/utils: ListeLiage, ImportQr, InsertionFiches, Migration, SelectionLiage and
 * NettoyageSelection. Each test sends requests as user lucie and then reads the corpora back from
 * the server to check the fiches they created or changed. The dispatcher's answers to bad
 * arguments, unknown instructions and a second user are checked as well.
 */
package fr.belradex.bdfext.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfserver.runner.Runner;
import java.nio.file.Files;
import java.nio.file.Path;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class UtilsTest {

    private final static String DATA = "src/test/resources/utils";
    private final static String EXT = "ext/fr-belradex-utils/";
    /**
     * A header of 15 columns: ImportQr checks the length of each following row against it.
     */
    private final static String HEADER = "id,titre,propriete_lieu,date,c4,c5,c6,c7,c8,information_mots,c10,c11,c12,c13,c14\n";
    /**
     * JUnit builds a new instance for each test, so each test gets its own Runner over DATA.
     */
    private final Runner runner;

    public UtilsTest() throws Exception {
        runner = new Runner(Path.of(DATA));
    }

    private String run(String request) throws Exception {
        // trim drops the trailing newline that the responses end with.
        return runner.request("lucie", EXT + request).trim();
    }

    private Corpus corpus(String name) {
        return runner.getBdfServer().getFichotheque().getCorpus(name);
    }

    private static String field(FicheMeta ficheMeta, String key) {
        // String.valueOf prints "null" for an absent key. Values that are present print as
        // bracketed lists, such as "[Paris]".
        return String.valueOf(ficheMeta.getFieldMap().get(key));
    }

    @Test
    public void listeLiageListsTheLinksOfTheFiche() throws Exception {
        // Each linked fiche is written as corpus/id, followed by its link data in angle brackets
        // and a ';'.
        assertEquals("doc/2<1>; qr/1<voir/2,3>;", run("ListeLiage/doc/1"));
    }

    @Test
    public void importQrCreatesAndUpdatesFichesAndCountsBadRows() throws Exception {
        // qr.csv produces two new fiches and one rejected row, and the count is reported in that
        // form.
        assertEquals("2 fiches créées / 1 fiches en erreur", run("ImportQr?file=" + DATA + "/qr.csv&date=date&corpus=qr"));
        FicheMeta created = corpus("qr").getFicheMetaById(5);
        // The creation date is taken from the column named by the date parameter.
        assertEquals("2009-12-31", created.getCreationDate().toString());
        assertEquals("[Paris]", field(created, "propriete_lieu"));
        FicheMeta updated = corpus("qr").getFicheMetaById(1);
        assertEquals("[Accueil]", field(updated, "titre"));
        assertEquals("[a, b]", field(updated, "information_mots"));
        // An existing fiche is updated in place, and its modification date comes from the same
        // date column.
        assertEquals("1921-04-03", updated.getModificationDate().toString());
    }

    @Test
    public void insertionFichesCopiesDphFichesIntoEtudedecas() throws Exception {
        assertEquals("Instruction effectuée : InsertionFiches", run("InsertionFiches?fichotheque=" + DATA + "/dph"));
        FicheMeta quatre = corpus("etudedecas").getFicheMetaById(2);
        assertEquals("[Un commentaire]", field(quatre, "section_commentaires"));
        // The content of section_commentaire lands in section_commentaires, and the old key is not
        // kept.
        assertNull(quatre.getFieldMap().get("section_commentaire"));
        assertEquals("[Voir [[8|3|sept]] et [[8|9|neuf]]]", field(quatre, "section_notes"));
        // propriete_origine records the dph fiche that was copied, and redacteurs is set to
        // admin/2.
        assertEquals("[dph/4]", field(quatre, "propriete_origine"));
        assertEquals("[admin/2]", field(quatre, "redacteurs"));
        assertEquals("[Une source]", field(corpus("etudedecas").getFicheMetaById(3), "section_sources"));
    }

    @Test
    public void migrationCopiesTheCorpusWithItsConverters() throws Exception {
        // champ renames section_references to section_sources, and redacteurs overrides the author
        // of the copied fiches.
        assertEquals("Instruction effectuée : Migration", run("Migration?fichotheque=" + DATA + "/dph&origine=dph&destination=doc&redacteurs=admin/3&champ=section_references=section_sources"));
        FicheMeta sept = corpus("doc").getFicheMetaById(5);
        assertEquals("[Sept]", field(sept, "titre"));
        assertEquals("[Une source]", field(sept, "section_sources"));
        assertNull(sept.getFieldMap().get("section_references"));
        assertEquals("[admin/3]", field(sept, "redacteurs"));
        // A missing origine parameter is reported as an exception text, even though the
        // fichotheque given is not a real path.
        assertEquals("Exception : origine non défini", run("Migration?fichotheque=x&destination=doc"));
    }

    @Test
    public void selectionLiageSelectsTheLinkedFichesAndNettoyageEmptiesIt() throws Exception {
        assertEquals("Instruction effectuée : SelectionLiage", run("SelectionLiage/doc/1"));
        // The selection is read back from the main fiches page, where each selected fiche appears
        // as "corpus/id title".
        String fiches = runner.request("lucie", "main?page=fiches");
        assertTrue(fiches.contains("<li>doc/2 Deux</li>") && fiches.contains("<li>qr/1 Ancien</li>"));
        assertEquals("Instruction effectuée : NettoyageSelection", run("NettoyageSelection"));
        assertTrue(runner.request("lucie", "main?page=fiches").contains("Aucune fiche"));
        // An unknown fiche id ends SelectionLiage with an exception text instead of an empty
        // selection.
        assertEquals("Exception : Fiche inconnue : 9", run("SelectionLiage/doc/9"));
    }

    @Test
    public void dispatcherAnswersExceptionUnknownInstructionAndAdministratorsOnly() throws Exception {
        // A missing corpus, an id that is not an integer, an unknown instruction and a deeper path
        // each get their own text. User marc gets "No response" for a request that lucie can run.
        assertEquals("Exception : corpus non défini", run("ListeLiage"));
        assertEquals("Exception : id n'est pas un entier : a", run("ListeLiage/doc/a"));
        assertEquals("Instruction inconnue : Autre", run("Autre"));
        assertEquals("No response", runner.request("marc", EXT + "ListeLiage/doc/1").trim());
        assertEquals("Not found: ext/fr-belradex-utils/a/b/c", run("a/b/c"));
    }

    @Test
    public void importQrChecksEveryRowLengthFromTheFirstAndTakesShorterRows(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("qr.csv");
        // The row has 16 values against the 15 header columns, so row 2 is reported as too long.
        Files.writeString(file, HEADER + "1,A,L,1/1/01,,,,,,,,,,,,trop\n");
        assertEquals("Ligne de valeurs trop longue : 2", run("ImportQr?file=" + file + "&date=date&corpus=qr"));
        // The header now has 16 columns and the row only 15 values. The shorter row is accepted.
        Files.writeString(file, HEADER.replace("c14", "c14,information_fin") + "6,Court,L,1/1/01,,,,,,,,,,,\n");
        assertEquals("1 fiches créées", run("ImportQr?file=" + file + "&date=date&corpus=qr"));
        assertEquals("[Court]", field(corpus("qr").getFicheMetaById(6), "titre"));
        // four columns, the date in the third
        Files.writeString(file, "id,titre,date,propriete_lieu\n7,Bref,2/2/02,Lyon\n");
        assertEquals("1 fiches créées", run("ImportQr?file=" + file + "&date=date&corpus=qr"));
        // The date 2/2/02 is read as the year 2002.
        assertEquals("2002-02-02", corpus("qr").getFicheMetaById(7).getCreationDate().toString());
    }

    @Test
    public void importQrSimulationCreatesNothing() throws Exception {
        // A simulation reports the same counts as a real import but creates no fiche, so fiche 5
        // stays absent.
        assertEquals("2 fiches créées / 1 fiches en erreur", run("ImportQr?file=" + DATA + "/qr.csv&date=date&corpus=qr&simulation=true"));
        assertNull(corpus("qr").getFicheMetaById(5));
        // A date parameter that names no column is refused with its own message.
        assertEquals("Champ date « jour » absent", run("ImportQr?file=" + DATA + "/qr.csv&date=jour&corpus=qr"));
    }

}
