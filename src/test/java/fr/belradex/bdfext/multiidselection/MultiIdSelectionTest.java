/*
 * Checks the multiidselection extension inside the selection form and command. The form hook shows
 * one row per corpus of the role, and the command takes corpus|range and corpus|start parameters.
 * Each run is recorded in the role attributes and shown in the form the next time. Every test
 * starts a new Runner on the same resources folder.
 */
package fr.belradex.bdfext.multiidselection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static fr.belradex.bdfserver.runner.RunnerPages.items;

import fr.belradex.bdfserver.runner.Runner;
import java.nio.file.Path;
import java.time.LocalDate;
import org.junit.jupiter.api.Test;

public class MultiIdSelectionTest {

    /**
     * The command goes with page=main/fiches, so the reply lists the selected fiches, which items
     * reads.
     */
    private final static String COMMAND = "selection?cmd=ext-fr-belradex-multiidselection/multiidselection&page=main/fiches";

    private static Runner runner() throws Exception {
        return new Runner(Path.of("src/test/resources/multiidselection"));
    }

    @Test
    public void selectFormHookShowsOneRowPerCorpusOfTheRole() throws Exception {
        Runner runner = runner();
        String html = runner.request("lucie", "selection?page=form");
        assertTrue(html.contains("Sélection des nouvelles du lundi"));
        // Rows follow the corpus labels, Brèves before Nouvelles.
        assertTrue(html.indexOf("<td>Brèves</td>") < html.indexOf("<td>Nouvelles</td>"));
        assertTrue(html.contains("name=\"news|range\" value=\"\""));
        assertTrue(html.contains("</em>4</td>"));
        assertTrue(html.contains("selectform.css"));
        // marc does not get the block, unlike lucie.
        assertFalse(runner.request("marc", "selection?page=form").contains("nouvelles du lundi"));
    }

    @Test
    public void commandSelectsRangesAndStartThenRecordsHistory() throws Exception {
        Runner runner = runner();
        // news range 1-2,5 selects ids 1, 2 and 5, listed from highest to lowest, and flash start
        // 2 yields flash/2 in this data.
        String html = runner.request("lucie", COMMAND + "&news|range=1-2,5&flash|start=2");
        assertTrue(html.startsWith("Command ext-fr-belradex-multiidselection/multiidselection: done"));
        assertEquals("news/5 Cinq;news/2 Deux;news/1 Un;flash/2 Beta;", items(html));
        String form = runner.request("lucie", "selection?page=form");
        // The form comes back filled with the parameters of the last run.
        assertTrue(form.contains("name=\"news|range\" value=\"1-2,5\""));
        assertTrue(form.contains("name=\"flash|start\" value=\"2\""));
        // The role attribute for corpus_news starts with the run date and 5, the greatest id
        // selected.
        String today = runner.getBdfServer().getPermissionManager().getRole("multiidselection").getAttributes()
                .getAttribute(MultiIdSelectionSpace.toKey(net.fichotheque.SubsetKey.build("corpus_news"))).get(0);
        assertEquals(LocalDate.now() + ",5", today);
        assertTrue(form.contains("</em>5 / <em>"));
    }

    @Test
    public void startBelowOneOrNotANumberIsAWrongValue() throws Exception {
        Runner runner = runner();
        // A start of 0 is refused as a wrong value, with the offending value quoted in the
        // message.
        assertTrue(runner.request("lucie", COMMAND + "&news|start=0").startsWith("Command ext-fr-belradex-multiidselection/multiidselection: error _ error.wrong.value [0]"));
        assertTrue(runner.request("lucie", COMMAND + "&news|start=abc").contains("error _ error.wrong.value [abc]"));
    }

    @Test
    public void otherSuffixOrUnparsedRangeSelectsNothingFromThatCorpus() throws Exception {
        // The unknown suffix other is ignored and the range x-y selects nothing, so only news
        // start=5 counts, giving news/5.
        String html = runner().request("lucie", COMMAND + "&flash|other=3&news|range=x-y&news|start=5");
        assertTrue(html.contains(": done"));
        assertEquals("news/5 Cinq;", items(html));
    }

}
