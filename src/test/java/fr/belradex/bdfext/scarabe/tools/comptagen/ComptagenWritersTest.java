/*
 * Feeds one ligne to each of four ComptagenWriter implementations and compares the exact text each
 * one produces. The ligne carries a tiers compte, an invoice and a label that contains ';'.
 */
package fr.belradex.bdfext.scarabe.tools.comptagen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenWriter;
import fr.belradex.bdfext.scarabe.api.comptagen.Journal;
import fr.belradex.bdfext.scarabe.tools.comptagen.writers.CegidComptagenWriter;
import fr.belradex.bdfext.scarabe.tools.comptagen.writers.FecComptagenWriter;
import fr.belradex.bdfext.scarabe.tools.comptagen.writers.SageComptagenWriter;
import fr.belradex.bdfext.scarabe.tools.comptagen.writers.WinbizComptagenWriter;

import net.ixsavex.util.primitives.FuzzyDate;

import org.junit.jupiter.api.Test;

/**
 * What the Comptagen jobs' data does not reach: a tiers account without contrepartie, an invoice
 * and a label holding the CSV separator.
 */
public class ComptagenWritersTest {

    /**
     * Writes a single ligne and returns the whole of buf. buf must be the StringBuilder the writer
     * was built on, and it must start empty, so the result is exactly that writer's output for one
     * ligne.
     */
    private static String write(ComptagenWriter writer, StringBuilder buf) throws Exception {
        Journal journal = new Journal() {
            @Override
            public String getCode() {
                return "CCP";
            }

            @Override
            public String getLibelle() {
                return "Compte courant";
            }
        };
        // The ligne uses journal CCP, date 2024-03-05, ecriture 7, a cheque numbered 7001 and
        // invoice F12. It has general compte 401 with tiers DUP, and montant 4600 with a false
        // flag. Every expected line below shows this montant as 46 on the credit side.
        writer.writeLigne(ComptagenLigneBuilder.init("1", FuzzyDate.parse("2024-03-05")).setJournal(journal).setEcritureNum(7).setModePaiement("CHQ").setNumeroCheque(7001)
                .setFacture("F12").setShortTitle("Dupuis;papeterie").setCompte(ComptagenUtils.toCompte("401", "401"), ComptagenUtils.toCompte("DUP", "Dupuis"))
                .setMontant(false, 4600).toComptagenLigne());
        return buf.toString();
    }

    @Test
    public void tiersInvoiceAndSeparatorInTheLabel() throws Exception {
        StringBuilder sage = new StringBuilder();
        // Sage output is tab-separated with a dot decimal and a C for the side. The payment mode
        // and the cheque number are joined as "CHQ N°7001". Lines end in CRLF.
        assertEquals("CCP\t2024-03-05\t401\tDUP\t1\tDupuis;papeterie\t46.00\tC\tCHQ N°7001\tF12\r\n", write(new SageComptagenWriter(sage, null, 2), sage));
        StringBuilder cegid = new StringBuilder();
        // Cegid separates fields with ';', so it quotes the label that holds one. It uses a
        // DD/MM/YYYY date, puts 0 in the debit column and 46,00 with a comma decimal in the credit
        // column.
        assertEquals("CCP;05/03/2024;401;DUP;1;\"Dupuis;papeterie\";0;46,00\r\n", write(new CegidComptagenWriter(cegid, null, 2), cegid));
        StringBuilder winbiz = new StringBuilder();
        // Winbiz turns the ';' in the label into ',' instead of quoting it. It uses a compact
        // YYYYMMDD date and ends the line with a bare LF.
        assertEquals("20240305;1;Dupuis,papeterie;;401;46.00;;;\n", write(new WinbizComptagenWriter(winbiz, null, 2), winbiz));
        StringBuilder fec = new StringBuilder();
        // The FEC columns follow the standard's order. The date 20240305 fills the ecriture, piece
        // and validation dates, the debit column is 0 and the credit column is 46,00.
        assertEquals("CCP\tCompte courant\t7\t20240305\t401\t401\tDUP\tDupuis\t1\t20240305\tDupuis;papeterie\t0\t46,00\t\t\t20240305\t\t\n", write(new FecComptagenWriter(fec, null, 2), fec));
    }

}
