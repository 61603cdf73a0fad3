package fr.belradex.bdfext.scarabe.tools.comptagen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenLigne;
import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenWriter;
import fr.belradex.bdfext.scarabe.api.comptagen.Journal;
import fr.belradex.bdfext.scarabe.tools.comptagen.writers.CegidComptagenWriter;
import fr.belradex.bdfext.scarabe.tools.comptagen.writers.FecComptagenWriter;
import fr.belradex.bdfext.scarabe.tools.comptagen.writers.SageComptagenWriter;
import fr.belradex.bdfext.scarabe.tools.comptagen.writers.WinbizComptagenWriter;

import net.ixsavex.util.money.Amount;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.FuzzyDate;

import org.junit.jupiter.api.Test;

public class ComptagenWritersTest {

    private final static Journal JOURNAL = new Journal() {
        @Override
        public String getCode() {
            return "CCP";
        }

        @Override
        public String getLibelle() {
            return "Compte courant";
        }
    };

    /**
     * A debit of 45.20 on 6064 against the bank's 512, then a credit on a tiers without
     * contrepartie, converted from 50.00 USD.
     */
    private static String write(ComptagenWriter writer, StringBuilder buf) throws Exception {
        ComptagenLigneBuilder builder = ComptagenLigneBuilder.init("1", FuzzyDate.parse("2024-03-05"))
                .setJournal(JOURNAL).setEcritureNum(7).setModePaiement("CHQ").setNumeroCheque(7001).setFacture("F12")
                .setShortTitle("Dupuis;papeterie").setContrepartie(ComptagenUtils.toCompte("512", "Banque"))
                .setCompte(ComptagenUtils.toCompte("6064", "Fournitures"), null).setMontant(true, 4520);
        writer.writeColumns();
        writer.writeLigne(builder.toComptagenLigne());
        ComptagenLigne second = builder.setContrepartie(null).setCompte(ComptagenUtils.toCompte("401", "401"), ComptagenUtils.toCompte("DUP", "Dupuis"))
                .setMontant(false, 4600).setOriginalMontant(new Amount(5000, ExtendedCurrency.build("USD")), new Decimal(new java.math.BigDecimal("0.92")))
                .toComptagenLigne();
        writer.writeLigne(second);
        return buf.toString();
    }

    @Test
    public void sageWritesTabsAndCrlfWithTheLetterOfEachSide() throws Exception {
        StringBuilder buf = new StringBuilder();
        SageComptagenWriter writer = new SageComptagenWriter(buf, null, 2);
        assertEquals("windows-1252", writer.getCharset());
        assertEquals("CCP\t2024-03-05\t6064\t\t1\tDupuis;papeterie\t45.20\tD\tCHQ N°7001\tF12\r\n"
                + "CCP\t2024-03-05\t512\t\t1\tDupuis;papeterie\t45.20\tC\tCHQ N°7001\tF12\r\n"
                + "CCP\t2024-03-05\t401\tDUP\t1\tDupuis;papeterie\t46.00\tC\tCHQ N°7001\tF12\r\n", write(writer, buf));
    }

    @Test
    public void cegidQuotesTheLabelAndWritesDayMonthYear() throws Exception {
        StringBuilder buf = new StringBuilder();
        assertEquals("CCP;05/03/2024;6064;;1;\"Dupuis;papeterie\";45,20;0\r\n"
                + "CCP;05/03/2024;512;;1;\"Dupuis;papeterie\";0;45,20\r\n"
                + "CCP;05/03/2024;401;DUP;1;\"Dupuis;papeterie\";0;46,00\r\n", write(new CegidComptagenWriter(buf, null, 2), buf));
    }

    @Test
    public void winbizPutsBothAccountsOnOneRowWithTheRateAndTheOriginalAmount() throws Exception {
        StringBuilder buf = new StringBuilder();
        assertEquals("20240305;1;Dupuis,papeterie;6064;512;45.20;;;\n"
                + "20240305;1;Dupuis,papeterie;;401;46.00;;0.92;50.00 USD\n", write(new WinbizComptagenWriter(buf, null, 2), buf));
    }

    @Test
    public void fecWritesItsEighteenColumnHeaderThenEighteenFieldsARow() throws Exception {
        StringBuilder buf = new StringBuilder();
        String[] rows = write(new FecComptagenWriter(buf, null, 2), buf).split("\n");
        assertEquals(4, rows.length);
        assertEquals("JournalCode\tJournalLib\tEcritureNum\tEcritureDate\tCompteNum\tCompteLib\tCompAuxNum\tCompAuxLib\tPieceRef\tPieceDate\tEcritureLib\tDebit\tCredit\tEcritureLet\tDateLet\tValidDate\tMontantdevise\tIdevise", rows[0]);
        assertEquals("CCP\tCompte courant\t7\t20240305\t6064\tFournitures\t\t\t1\t20240305\tDupuis;papeterie\t45,20\t0\t\t\t20240305\t\t", rows[1]);
        assertEquals("CCP\tCompte courant\t7\t20240305\t401\t401\tDUP\tDupuis\t1\t20240305\tDupuis;papeterie\t0\t46,00\t\t\t20240305\t\t", rows[3]);
        for (String row : rows) {
            assertEquals(18, row.split("\t", -1).length);
        }
    }

}
