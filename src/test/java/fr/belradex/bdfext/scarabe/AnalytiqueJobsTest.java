/*
 * Runs the Analytique command of the scarabe extension on the scarabe-core fixture through one
 * shared Runner. It checks the JSON outputs, the HTML detail page and the error messages. Each
 * request adds parameters such as item, currency, recursive, date, prerequest, tableexport or page
 * to a fixed command prefix. JSON amounts are long values in cents, so -45.20 EUR reads -4520.
 * Each answer starts with the command's status line, and an output asked for without the command
 * reports an empty result.
 */
package fr.belradex.bdfext.scarabe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfserver.runner.Runner;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The analytique jobs on src/test/resources/scarabe-core: P1 (depense 1, -45.20 EUR on
 * 2024-03-05; a depense to come, 80 EUR in 2024-07; budget 1000 EUR) with P11 (depense 2, -150
 * EUR; avance 1, 200 EUR, settled), P2 (depense 5, -100 USD on 2024-03-15; apport 2, 50 USD on
 * 2024-05-02; budget 300 USD); 1 USD = 0.92 EUR in 2024-03, 0.90 EUR in 2024.
 */
public class AnalytiqueJobsTest {

    private final static String ANALYTIQUE = "ext-fr-belradex-scarabe?cmd=ext-fr-belradex-scarabe/Analytique&subset=thesaurus_analytique";
    /**
     * Built once before all tests and shared by them.
     */
    private static Runner runner;

    @BeforeAll
    public static void init() throws Exception {
        runner = new Runner(Path.of("src/test/resources/scarabe-core"));
    }

    private static String run(String parameters) throws Exception {
        return runner.request(null, ANALYTIQUE + parameters);
    }

    @Test
    public void detailsFromTheRootInNaturalCurrencies() throws Exception {
        // With recursive=1 the child P11 appears under P1; without it, as the last check shows, no
        // subArray key is written.
        String json = run("&json=AnalytiqueDetails&recursive=1");
        assertTrue(json.startsWith("Command ext-fr-belradex-scarabe/Analytique: done _ done.scarabe.analytique [2]"));
        assertTrue(json.contains("\"title\":\"P11 - Atelier\""));
        // Each ligne keeps its own currency: depense 2 of -150 EUR is -15000, and apport 2 of 50
        // USD is 5000.
        assertTrue(json.contains("\"libelle\":\"L2\",\"amount\":{\"EUR\":-15000}"));
        assertTrue(json.contains("\"libelle\":\"A2\",\"amount\":{\"USD\":5000}"));
        assertTrue(json.contains("\"libelle\":\"L5\",\"amount\":{\"USD\":-10000}"));
        // The depense to come is listed apart, in avenirArray, with a month-only date.
        assertTrue(json.contains("\"avenirArray\":[{\"corpus\":\"depense\",\"id\":3,\"raccourci\":\"DF\",\"date\":\"2024-07\""));
        assertFalse(run("&json=AnalytiqueDetails").contains("subArray"));
    }

    @Test
    public void detailsFromOneItemConvertedToThePivotCurrency() throws Exception {
        String json = run("&item=P2&currency=EUR&json=AnalytiqueDetails");
        // 50 USD at the rate of 2024 (no rate for 2024-05), 100 USD at the rate of 2024-03
        assertTrue(json.contains("\"amount\":{\"EUR\":4500},\"montantorigine\":{\"currency\":\"USD\",\"long\":5000}"));
        assertTrue(json.contains("\"amount\":{\"EUR\":-9200},\"montantorigine\":{\"currency\":\"USD\",\"long\":-10000}"));
        // For P2 alone the résultat is 4500 - 9200 = -4700 EUR.
        assertTrue(json.contains("{\"name\":\"resultat\",\"title\":\"Résultat\",\"attrMap\":{},\"amount\":{\"EUR\":-4700}}"));
        // With item=P2 only the P2 subtree is output.
        assertFalse(json.contains("P1 - Projet 1"));
    }

    @Test
    public void recapWithAgregatsSoldesAndChronology() throws Exception {
        String json = run("&json=AnalytiqueRecap");
        // root: budgets of P1 and P2; resultat = apports - depenses (the settled avance counts
        // for nothing); reste = budget - depenses - depenses to come, empty for P11 (no budget)
        assertTrue(json.startsWith("Command ext-fr-belradex-scarabe/Analytique: done _ done.scarabe.analytique [2]\n{\"analytiqueRecap\":{\"operationArray\":[{\"name\":\"_apport_\""));
        assertTrue(json.contains("\"name\":\"budget\",\"title\":\"Budget\",\"attrMap\":{},\"amount\":{\"EUR\":100000,\"USD\":30000}"));
        // EUR: -4520 (depense 1) - 15000 (depense 2 of P11) = -19520; USD: 5000 - 10000 = -5000.
        assertTrue(json.contains("\"name\":\"resultat\",\"title\":\"Résultat\",\"attrMap\":{},\"amount\":{\"EUR\":-19520,\"USD\":-5000}"));
        // EUR: 100000 - 4520 - 8000 = 87480, so P11's 150 EUR is not taken off P1's budget; USD:
        // 30000 - 10000 = 20000.
        assertTrue(json.contains("\"name\":\"reste\",\"title\":\"Reste du budget\",\"attrMap\":{},\"amount\":{\"EUR\":87480,\"USD\":20000}"));
        // Lignes are grouped by year, then by month: March holds depense 1 and depense 5, April
        // holds depense 2 and May holds apport 2. The year total equals the résultat.
        assertTrue(json.contains("\"ligneChronology\":{\"amount\":{\"EUR\":-19520,\"USD\":-5000},\"yearArray\":[{\"year\":2024,\"amount\":{\"EUR\":-19520,\"USD\":-5000},"
                + "\"monthArray\":[{\"month\":3,\"amount\":{\"EUR\":-4520,\"USD\":-10000}},{\"month\":4,\"amount\":{\"EUR\":-15000}},{\"month\":5,\"amount\":{\"USD\":5000}}]}]}"));
        // Only the depense to come: -8000 EUR in July.
        assertTrue(json.contains("\"avenirChronology\":{\"amount\":{\"EUR\":-8000},\"yearArray\":[{\"year\":2024,\"amount\":{\"EUR\":-8000},\"monthArray\":[{\"month\":7,\"amount\":{\"EUR\":-8000}}]}]}"));
        // The root budget is traced back to its fiche, corpus_budget 1.
        assertTrue(json.contains("\"unitArray\":[{\"subset\":\"corpus_budget\",\"id\":1,\"amount\":{\"EUR\":100000}}]"));
        // Operation totals are positive (_depense_ 15000) while résultat carries the sign; the
        // array ends after résultat, so P11 lists no reste.
        assertTrue(json.contains("\"title\":\"P11 - Atelier\",\"operationArray\":[{\"name\":\"_depense_\",\"title\":\"_depense_\",\"attrMap\":{},\"amount\":{\"EUR\":15000}},"
                + "{\"name\":\"resultat\",\"title\":\"Résultat\",\"attrMap\":{},\"amount\":{\"EUR\":-15000}}]"));
    }

    @Test
    public void detailsWithTheCellsOfATableExport() throws Exception {
        // tableexport=libelles adds a cells object to each ligne, keyed by the column names of
        // that table export.
        String json = run("&item=P1&json=AnalytiqueDetails&tableexport=libelles");
        assertTrue(json.contains("\"libelle\":\"L1\",\"amount\":{\"EUR\":-4520},\"montantorigine\":{\"currency\":\"EUR\",\"long\":-4520},\"cells\":{\"titre\":\"L1\",\"propriete_libelle\":\"L1\"}}"));
        // An unknown tableexport fails the JSON output rather than the command.
        assertTrue(run("&json=AnalytiqueDetails&tableexport=autre").endsWith("Json error: _ error.unknown.parametervalue [tableexport, autre]\n"));
    }

    @Test
    public void detailTablePageWithAmountsBeforeThePeriodAndTheRecap() throws Exception {
        // The period runs from April to December 2024, and recap=1 adds the recap rows after the
        // lignes.
        String html = run("&item=P1&date=2024-04/2024-12&recap=1&page=analytiquedetail");
        assertTrue(html.contains("<th colspan=\"5\">P1 - Projet 1 / avril 2024 - décembre 2024</th>"));
        // the table definition: numeropiece hidden, libelle titled, a column of the fiches
        assertTrue(html.contains("<th>label.scarabe.date</th><th>label.scarabe.id</th><th>Objet</th><th>Période</th><th>label.scarabe.beneficiaire</th>"));
        // A row for the amounts dated before the period opens the table.
        assertTrue(html.contains("<td>label.scarabe.datesanterieures</td><td></td><td></td><td class=\"scarabe-detail-Montant scarabe-detail-Montant_middle\"></td>"));
        assertTrue(html.contains(">V-1</a></td><td>L1</td><td>2024</td><td>Jeanne Martin</td><td class=\"scarabe-detail-Montant scarabe-detail-Montant_middle\">200,00 EUR"));
        // running balance: -45.20 before, -150 and -200 then +200, then the depense to come
        assertTrue(html.contains("<td>label.scarabe.total_tout</td><td></td><td></td><td class=\"scarabe-detail-Montant scarabe-detail-Montant_middle\">430,00 EUR</td>"));
        // The running balance is -45.20 - 150 - 200 + 200 - 80 = -275.20.
        assertTrue(html.contains("-275,20 EUR"));
        assertTrue(html.contains("Reste du budget&nbsp;: </td><td></td><td></td>"));
        // This equals the 1000 EUR budget less the 80 EUR to come, since depense 1 falls before
        // the period.
        assertTrue(html.contains(">920,00 EUR<"));
    }

    @Test
    public void columnsOfTheTableDefinition() throws Exception {
        // tabledef/thesaurus_analytique.txt: numeropiece hidden, libelle titled, a field column; beneficiaire added
        assertEquals("{\"columns\":[{\"name\":\"scarabe_date\",\"title\":null,\"scarabe\":\"date\"},{\"name\":\"scarabe_id\",\"title\":null,\"scarabe\":\"id\"},"
                + "{\"name\":\"scarabe_libelle\",\"title\":\"Objet\",\"scarabe\":\"libelle\"},{\"name\":\"information_periode\",\"title\":\"Période\"},"
                + "{\"name\":\"scarabe_beneficiaire\",\"title\":null,\"scarabe\":\"beneficiaire\"}]}\n",
                runner.request(null, "ext-fr-belradex-scarabe?json=columns&subset=thesaurus_analytique"));
    }

    @Test
    public void prerequestKeepsItsItemsOnly() throws Exception {
        // prereq_1: P1 included, P11 (id 3) excluded; P2 is not included
        String json = run("&prerequest=prereq_1&json=AnalytiqueDetails&recursive=1");
        assertTrue(json.contains("\"title\":\"P1 - Projet 1\""));
        // P1 is output with an empty subArray because its child P11 is excluded.
        assertTrue(json.contains("\"subArray\":[]}]"));
        assertFalse(json.contains("P11"));
        assertFalse(json.contains("P2 - Projet 2"));
    }

    @Test
    public void errorsOfTheCommandAndOfOutputsWithoutIt() throws Exception {
        // An unknown item, an unknown prerequest and month 13 each fail the command itself, with
        // the offending values in brackets.
        assertEquals("Command ext-fr-belradex-scarabe/Analytique: error _ error.unknown.scarabe.analytiqueitem [P9]\n", run("&item=P9"));
        assertEquals("Command ext-fr-belradex-scarabe/Analytique: error _ error.unknown.scarabe.prerequest [autre]\n", run("&prerequest=autre"));
        assertEquals("Command ext-fr-belradex-scarabe/Analytique: error _ error.wrong.scarabe.parametervalue [date, 2024-13]\n", run("&date=2024-13"));
        // Asking for the stream without cmd leaves it no command result to render.
        assertEquals("Stream error: _ error.empty.scarabe.commandresult [analytiquedetail]\n", runner.request(null, "ext-fr-belradex-scarabe?stream=analytiquedetail"));
    }

}
