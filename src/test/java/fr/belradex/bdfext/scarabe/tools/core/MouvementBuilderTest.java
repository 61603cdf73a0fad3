/*
 * Builds scarabe Mouvements from the scarabe-core test data and checks the signs and amounts of
 * their lignes, how avances are settled, the error messages and the LigneHolder index. The
 * constructor loads the server and the extension context. Each call to mouvement then builds one
 * fiche into a Mouvement with EUR as the only currency.
 */
package fr.belradex.bdfext.scarabe.tools.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.api.core.Banques;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.api.core.LigneHolder;
import fr.belradex.bdfext.scarabe.api.core.LigneKey;
import fr.belradex.bdfext.scarabe.api.core.Mouvement;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.runner.Runner;
import fr.belradex.bdfserver.tools.storage.DirectoryEditableResourceStorage;

import java.nio.file.Path;
import java.util.List;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.money.Currencies;
import net.ixsavex.util.money.ExtendedCurrency;

import org.junit.jupiter.api.Test;

/**
 * The mouvements of src/test/resources/scarabe-core: 1 a depense, 2 the payment of avance 1, 3
 * its solde (credit 50 = avance 200 less depense 150), 4 without banque, 5 a depense without
 * account, 6 and 7 in USD on the banque US (converted at the rates of 2024-03 and 2024).
 */
public class MouvementBuilderTest {

    /**
     * EUR is the only currency handed to the builders.
     */
    private static final ExtendedCurrency EUR = ExtendedCurrency.build("EUR");
    private final BdfServer bdfServer;
    private final ScarabeContext scarabeContext;

    /**
     * JUnit creates a new instance for each test method, so each test loads the server and
     * reinitialises the context. reinit runs before any mouvement is built.
     */
    public MouvementBuilderTest() throws Exception {
        Path data = Path.of("src/test/resources/scarabe-core");
        bdfServer = new Runner(data).getBdfServer();
        // The scarabe resources are read from the extension directory inside the same data folder
        // as the fichotheque.
        scarabeContext = new ScarabeContext(new DirectoryEditableResourceStorage("scarabe", data.resolve("extensions/fr-belradex-scarabe").toFile(), null), bdfServer.getFichotheque());
        scarabeContext.reinit();
    }

    /**
     * Points a fresh FichePointeur at fiche id of the corpus aliased "mouvement". It rebuilds
     * Banques on every call, so no mouvement sees state left over from another.
     */
    private Mouvement mouvement(int id) {
        Corpus corpus = scarabeContext.getCoreAliasHolder().getCorpus("mouvement");
        FichePointeur pointeur = PointeurFactory.newFichePointeur(corpus);
        pointeur.setCurrentSubsetItem(corpus.getFicheMetaById(id));
        Banques banques = BanquesBuilder.init(scarabeContext.getCoreAliasHolder());
        return MouvementBuilder.build(pointeur, scarabeContext, bdfServer.getFichothequeQuestioner(), banques, new Currencies(List.of(EUR)));
    }

    @Test
    public void lignesSignsAndRemainingAmount() {
        Mouvement depense = mouvement(1);
        // Mouvement 1 is a debit of 4520. Its depense ligne computes to -4520, which cancels the
        // montant and leaves a reste of 0.
        assertEquals("true 4520 -4520 0", depense.isDebit() + " " + depense.getMontantMoneyLong() + " " + depense.getDepenseList().get(0).getComputeMoneyLong() + " " + depense.getResteMoneyLong());
        Ligne avance = mouvement(2).getAvanceList().get(0);
        // Paying avance 1 gives a ligne of -20000, the opposite sign of the +20000 that settles it
        // in mouvement 3.
        assertEquals(-20000, avance.getComputeMoneyLong());
        assertTrue(avance.getAvanceInfo().isAvanceSoldee());
        // The avance records both the date on which it was settled and the one depense charged
        // against it.
        assertEquals("2024-05-10 1", avance.getAvanceInfo().getSoldeAvanceDate().toISOString() + " " + avance.getAvanceInfo().getDepenseInfoList().size());
        Mouvement solde = mouvement(3);
        Ligne soldeLigne = solde.getSoldeAvanceList().get(0);
        // The solde ligne's key prints as avance_1_f. It takes the +20000 and the settlement date
        // 2024-05-10.
        assertEquals("avance_1_f 20000 2024-05-10", soldeLigne.getLigneKey() + " " + soldeLigne.getComputeMoneyLong() + " " + soldeLigne.getDate().toISOString());
        assertEquals(-15000, solde.getDepenseList().get(0).getComputeMoneyLong());
        // The +20000 solde and the -15000 depense add up to the credit of 5000, so nothing
        // remains.
        assertEquals(0, solde.getResteMoneyLong());
        // A mouvement without a banque yields exactly one message, whose key is
        // error.empty.scarabe.banque.
        assertEquals(List.of("_ error.empty.scarabe.banque"), mouvement(4).getErrorMessageList().stream().map(Message::getMessageKey).toList());
        // With EUR as the only currency, the avance ligne has no pivot amount in EUR.
        assertNull(avance.getPivotMoneyLong(EUR));
    }

    @Test
    public void ligneHolderKeepsLignesAndAvenirs() {
        // Builds the holder over all mouvements rather than over a single fiche.
        LigneHolder holder = LigneHolderBuilder.build(scarabeContext, bdfServer.getFichothequeQuestioner(), new Currencies(List.of(EUR)));
        assertEquals(20000, holder.getLigne(LigneKey.get("avance", 1, true)).getComputeMoneyLong());
        // The LigneKey with the true flag holds the +20000 side of avance 1, and the key without
        // it holds the -20000 payment.
        assertEquals(-20000, holder.getLigne(LigneKey.get("avance", 1)).getComputeMoneyLong());
        assertEquals(-8000, holder.getAvenir(LigneKey.get("depense", 3)).getComputeMoneyLong());
        // Depense 3 is held only as an avenir of -8000, so looking it up as a ligne answers null.
        assertNull(holder.getLigne(LigneKey.get("depense", 3)));
    }

}
