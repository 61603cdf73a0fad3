/*
 * Runs the Comptagen and Banque commands of the scarabe extension on the scarabe-core fixture and
 * checks the files they write under target/runner-output. Comptagen goes through a helper that
 * fixes the EUR pivot and the comptagen stream, so only the format and the date vary. The tests
 * read either the status and file lines of the answer or the written file itself. Banque outputs
 * are checked as an HTML page and as ODS spreadsheets; readOds validates the zip layout and the
 * XML parts before returning content.xml. Converted amounts follow the fixture rates, e.g. 100 USD
 * at 0.92 gives 92.00 EUR.
 */
package fr.belradex.bdfext.scarabe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfserver.runner.Runner;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The comptagen export in each format and the table exports on src/test/resources/scarabe-core
 * (banque CC in EUR, banque US in USD: 1 USD = 0.92 EUR in 2024-03, 0.90 EUR in 2024; mouvement
 * 4 has no banque, depense 4 (mouvement 5) no account; banque LIV has no banque fiche).
 */
public class ScarabeExportsTest {

    private final static String CMD = "ext-fr-belradex-scarabe?cmd=ext-fr-belradex-scarabe/";
    private static Runner runner;

    @BeforeAll
    public static void init() throws Exception {
        runner = new Runner(Path.of("src/test/resources/scarabe-core"));
    }

    private static String comptagen(String format, String date) throws Exception {
        // The answer begins with the command's status line and then the line of the written file.
        return runner.request(null, CMD + "Comptagen&format=" + format + "&currency=EUR&date=" + date + "&stream=comptagen");
    }

    @Test
    public void sageTabsInWindows1252WithCrlfAndTheLogOfWhatIsLeftOut() throws Exception {
        String text = comptagen("sage", "2024-03/2024-06");
        // After the count, the log lists mouvement 4, which has no banque, and depense 4, which
        // has no account, as left out.
        assertTrue(text.startsWith("Command ext-fr-belradex-scarabe/Comptagen: done _ done.scarabe.comptagen [6, mouvement 4: _ error.empty.scarabe.banque; depense 4: PLANCOMPTABLE_NONE]\n"
                + "File text/plain;charset=windows-1252: target/runner-output/comptagen-sage.txt (564 bytes)\n"));
        byte[] bytes = Files.readAllBytes(Path.of("target/runner-output/comptagen-sage.txt"));
        // The file is decoded with the same charset it is declared in.
        String file = new String(bytes, Charset.forName("windows-1252"));
        // Tab-separated fields: journal, ISO date, account, an empty field, piece, libelle,
        // amount, D or C, the payment mode with the cheque number, then a trailing tab and CRLF.
        assertTrue(file.startsWith("CC\t2024-03-05\t6064\t\t1\tJeanne Martin/L1\t45.20\tD\tVIR N°7001\t\r\n"));
        // The 100 USD ligne is written as 92.00 EUR at the March 2024 rate, on 6064 and on the
        // banque account 5124.
        assertTrue(file.contains("US\t2024-03-15\t6064\t\t6\tL5\t92.00\tD\tVIR\t\r\nUS\t2024-03-15\t5124\t\t6\tL5\t92.00\tC\tVIR\t\r\n"));
        // each ligne in piece order (the avance paid, then settled), its contrepartie on the other side
        assertEquals("1 6064 D 45.20, 1 512 C 45.20, 2 467 D 200.00, 2 512 C 200.00, 3 6064 D 150.00, 3 512 C 150.00, 3 467 C 200.00, 3 512 D 200.00, "
                + "6 6064 D 92.00, 6 5124 C 92.00, 7 74 C 45.00, 7 5124 D 45.00",
                file.lines().map(l -> l.split("\t")).map(f -> f[4] + " " + f[2] + " " + f[7] + " " + f[6]).collect(Collectors.joining(", ")));
        // Windows-1252 uses one byte per character, so the char index is also the byte index, and
        // ° is the single byte 0xB0.
        assertEquals((byte) 0xB0, bytes[file.indexOf('°')]);
    }

    @Test
    public void cegidSemicolonsAndDayMonthYear() throws Exception {
        // Semicolons, dd/MM/yyyy dates, comma decimals, and separate debit and credit columns with
        // 0 on the empty side.
        String text = comptagen("cegid", "2024-03-01/2024-03-31");
        assertTrue(text.endsWith("(163 bytes)\nCC;05/03/2024;6064;;1;Jeanne Martin/L1;45,20;0\r\nCC;05/03/2024;512;;1;Jeanne Martin/L1;0;45,20\r\n"
                + "US;15/03/2024;6064;;6;L5;92,00;0\r\nUS;15/03/2024;5124;;6;L5;0;92,00\r\n"));
    }

    @Test
    public void winbizWithTheRateAndTheOriginalAmount() throws Exception {
        String text = comptagen("winbiz", "2024-05");
        // Fields are the yyyyMMdd date, piece, libelle, debit account, credit account and amount;
        // only the converted apport fills in the rate 0.90 and the original 50.00 USD.
        assertTrue(text.endsWith("comptagen-winbiz.txt (123 bytes)\n20240510;3;L2;6064;512;150.00;;;\n20240510;3;Jeanne Martin/L1;512;467;200.00;;;\n20240502;7;A2;5124;74;45.00;;0.90;50.00 USD\n"));
    }

    @Test
    public void fecEighteenColumnHeader() throws Exception {
        // Rows 0 and 1 are the status and file lines, row 2 is the header, and rows 3 to 6 are the
        // four March lignes of pieces 1 and 6.
        String[] rows = comptagen("fec", "2024-03").split("\n");
        assertEquals(7, rows.length);
        assertEquals("JournalCode\tJournalLib\tEcritureNum\tEcritureDate\tCompteNum\tCompteLib\tCompAuxNum\tCompAuxLib\tPieceRef\tPieceDate\tEcritureLib\tDebit\tCredit\tEcritureLet\tDateLet\tValidDate\tMontantdevise\tIdevise", rows[2]);
        // Dates are yyyyMMdd, debit and credit use comma decimals, and ValidDate repeats the
        // ecriture date.
        assertEquals("CC\tCompte courant\t1\t20240305\t6064\tFournitures\t\t\t1\t20240305\tJeanne Martin/L1\t45,20\t0\t\t\t20240305\t\t", rows[3]);
        assertEquals("US\tCompte dollars\t6\t20240315\t5124\tBanque dollars\t\t\t6\t20240315\tL5\t0\t92,00\t\t\t20240315\t\t", rows[6]);
        for (int i = 2; i < rows.length; i++) {
            // The -1 limit keeps trailing empty fields, so rows that end with an empty
            // Montantdevise and Idevise still count 18.
            assertEquals(18, rows[i].split("\t", -1).length);
        }
        // An unknown format fails the command itself.
        assertEquals("Command ext-fr-belradex-scarabe/Comptagen: error _ error.wrong.scarabe.parametervalue [format, xls]\n",
                runner.request(null, CMD + "Comptagen&format=xls&currency=EUR"));
    }

    @Test
    public void banqueGeneralTableAsHtml() throws Exception {
        String html = runner.request(null, CMD + "Banque&banque=CC&date=2024-04/2024-12&page=banquegeneral");
        // tabledef/banque_general.txt: cheque hidden, libelle titled; the other columns follow
        assertTrue(html.contains("<th>label.scarabe.date</th><th>label.scarabe.numeropiece</th><th>Objet</th><th>label.scarabe.fiche_mouvement</th>"));
        // Banque amounts keep their sign: the avance paid out shows -200,00 EUR.
        assertTrue(html.contains(">S-1</a></td><td>Jeanne Martin</td><td class=\"scarabe-detail-Montant\">-200,00 EUR</td>"));
        // debit 200 + 10, credit 50, imputed 200 - 200 + 150 + 10
        assertTrue(html.contains("<td class=\"scarabe-detail-Montant\">210,00 EUR</td><td class=\"scarabe-detail-Montant\">50,00 EUR</td><td></td><td></td><td class=\"scarabe-detail-Montant\">160,00 EUR</td>"));
    }

    @Test
    public void banqueWithoutBanqueFicheAnswersItsError() throws Exception {
        // The command fails first, and then the stream has no result to render; both lines are
        // answered.
        assertEquals("Command ext-fr-belradex-scarabe/Banque: error _ error.empty.scarabe.banquefiche\nStream error: _ error.empty.scarabe.commandresult [banquegeneral]\n",
                runner.request(null, CMD + "Banque&banque=LIV&stream=banquegeneral"));
    }

    @Test
    public void banqueGeneralTableAsOds() throws Exception {
        String text = runner.request(null, CMD + "Banque&banque=US&stream=banquegeneral");
        assertTrue(text.contains("File application/vnd.oasis.opendocument.spreadsheet: target/runner-output/banque-US.ods"));
        String content = readOds("target/runner-output/banque-US.ods");
        // The sheet is named after the banque code and title.
        assertTrue(content.contains("<table:table table:name=\"US - Compte dollars (null)\">"));
        // Amount cells are typed as currency in the banque's own USD, with dot decimals in
        // office:value.
        assertTrue(content.contains("<table:table-cell table:style-name=\"ce_USD\" office:value-type=\"currency\" office:currency=\"USD\" office:value=\"100.00\">"));
        assertTrue(content.contains("office:currency=\"USD\" office:value=\"-50.00\">"));
    }

    @Test
    public void analytiqueDetailTableAsOds() throws Exception {
        runner.request(null, "ext-fr-belradex-scarabe?cmd=ext-fr-belradex-scarabe/Analytique&subset=thesaurus_analytique&currency=EUR&stream=analytiquedetail");
        String content = readOds("target/runner-output/analytique.ods");
        // An automatic cell style combines the EUR number format with the totals style.
        assertTrue(content.contains("<style:style style:name=\"ce_EUR_Scarabe_20_Totaux\" style:family=\"table-cell\" style:parent-style-name=\"Scarabe_20_Totaux\" style:data-style-name=\"N_EUR\"/>"));
        assertTrue(content.contains("<table:table-cell table:style-name=\"ce_DATE\" office:value-type=\"date\" office:date-value=\"2024-03-15\">"));
        // 100 USD at 0.92 is written as 92.00 EUR in a totals cell.
        assertTrue(content.contains("<table:table-cell table:style-name=\"ce_EUR_Scarabe_20_Totaux\" office:value-type=\"currency\" office:currency=\"EUR\" office:value=\"92.00\">"));
    }

    /**
     * The content.xml of a real ODS zip: "mimetype" first and stored, every part well formed.
     */
    private static String readOds(String path) throws Exception {
        try (ZipFile zip = new ZipFile(path)) {
            // The first entry must be mimetype, stored uncompressed, holding the ODS media type in
            // ASCII.
            ZipEntry first = zip.entries().nextElement();
            assertEquals("mimetype", first.getName());
            assertEquals(ZipEntry.STORED, first.getMethod());
            assertEquals("application/vnd.oasis.opendocument.spreadsheet", new String(zip.getInputStream(first).readAllBytes(), StandardCharsets.US_ASCII));
            for (String name : new String[]{"META-INF/manifest.xml", "styles.xml", "content.xml"}) {
                // Each part is parsed only to prove it is well formed; parse throws on malformed
                // XML, which fails the test.
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(zip.getInputStream(zip.getEntry(name)).readAllBytes()));
            }
            return new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

}
