/*
 * Gives each test a fresh Runner over the forms test data, with sent mail redirected to a per-test
 * temporary folder. Subclasses send requests with no login, look fiches up by corpus key and id,
 * and read back the mails as numbered text files.
 */
package fr.belradex.bdfext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfserver.email.SendEngine;
import fr.belradex.bdfserver.runner.Runner;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * The forms data (src/test/resources/forms) on a runner, with the mail written to a folder.
 */
public abstract class FormsTestBase {

    @TempDir
    protected Path mailDir;
    protected Runner runner;

    @BeforeEach
    public void init() throws Exception {
        // Set before the Runner is built so that the mail engine writes into this test's folder.
        System.setProperty(SendEngine.MAIL_DIR_PROPERTY, mailDir.toString());
        runner = new Runner(Path.of("src/test/resources/forms"));
    }

    @AfterEach
    public void clear() {
        // Cleared so the folder path does not leak into later tests.
        System.clearProperty(SendEngine.MAIL_DIR_PROPERTY);
    }

    protected String request(String url) throws IOException {
        // A null login sends the request as no user.
        return runner.request(null, url);
    }

    /**
     * The key must name a corpus, otherwise the cast fails.
     */
    protected FicheMeta fiche(String corpusKey, int id) {
        return ((Corpus) runner.getBdfServer().getFichotheque().getSubset(SubsetKey.build(corpusKey))).getFicheMetaById(id);
    }

    /**
     * Exactly one mail was written, and it starts so.
     */
    protected void assertOneMail(String start) throws IOException {
        List<String> mails = mails();
        assertEquals(1, mails.size());
        assertTrue(mails.get(0).startsWith(start), mails.get(0));
    }

    protected List<String> mails() throws IOException {
        List<String> list = new ArrayList<String>();
        // Reads mail-1.txt, mail-2.txt and so on, stopping at the first missing number: with only
        // mail-1 and mail-3, just one mail is returned.
        for (int n = 1; Files.exists(mailDir.resolve("mail-" + n + ".txt")); n++) {
            list.add(Files.readString(mailDir.resolve("mail-" + n + ".txt")));
        }
        return list;
    }

}
