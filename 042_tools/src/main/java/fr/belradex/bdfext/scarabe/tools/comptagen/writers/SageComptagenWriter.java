/*
 * Writes accounting entries as tab-separated rows of ten fields for a Sage import, followed by a
 * mirrored counter-account row when one is set. The amount sits in a single field, and a D or C
 * letter in the next field gives its side instead of separate debit and credit columns. Rows end
 * with CRLF, and the charset is windows-1252.
 */
package fr.belradex.bdfext.scarabe.tools.comptagen.writers;

import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenLigne;
import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenWriter;
import fr.belradex.bdfext.scarabe.tools.comptagen.ComptagenUtils;

import java.io.IOException;

import net.fichotheque.alias.AliasHolder;
import net.ixsavex.util.money.MoneyLong;

public class SageComptagenWriter implements ComptagenWriter {

    private final Appendable appendable;
    private final AliasHolder coreAliasHolder;
    /**
     * Label length limit handed to ComptagenUtils.getShortTitle.
     */
    private final int maxLength = 40;
    private final int exportFractionDigits;

    public SageComptagenWriter(Appendable appendable, AliasHolder coreAliasHolder, int exportFractionDigits) {
        this.appendable = appendable;
        this.coreAliasHolder = coreAliasHolder;
        this.exportFractionDigits = exportFractionDigits;
    }

    @Override
    public String getCharset() {
        return "windows-1252";
    }

    @Override
    public String getExtension() {
        return ".txt";
    }

    @Override
    public void writeLigne(ComptagenLigne ligne) throws IOException {
        String modePaiement = ligne.getModePaiement();
        int numerocheque = ligne.getNumerocheque();
        // A negative cheque number means there is none; otherwise it is appended, so payment mode
        // X with cheque 42 becomes "X N°42".
        if (numerocheque > -1) {
            modePaiement = modePaiement + " N°" + numerocheque;
        }
        // The ISO form of the date is written unchanged, and the amount keeps the MoneyLong
        // formatting without any dot-to-comma swap.
        String date = ligne.getDate().toISOString();
        String journal = ligne.getJournal().getCode();
        String piece = ligne.getPieceRef();
        String libelle = ComptagenUtils.getShortTitle(ligne, maxLength);
        String montant = MoneyLong.toString(ligne.getExportMoneyLong(), exportFractionDigits);
        String facture = ligne.getFacture();
        String compteLettre;
        String contrepartieLettre;
        // The counter-row carries the opposite letter, so a debit entry gives D on its own row and
        // C on the counter-row.
        if (ligne.isDebit()) {
            compteLettre = "D";
            contrepartieLettre = "C";
        } else {
            compteLettre = "C";
            contrepartieLettre = "D";
        }
        first(journal);
        next(date);
        next(ligne.getNumeroCompte());
        next(ligne.getNumeroCompteTiers());
        next(piece);
        next(libelle);
        next(montant);
        next(compteLettre);
        next(modePaiement);
        next(facture);
        appendable.append("\r\n");
        String contrepartie = ligne.getNumeroContrepartie();
        // An empty counter-account number means no second row; when one is present, the row
        // repeats journal, date, piece, label, amount, payment mode and invoice with an empty
        // third-party field.
        if (contrepartie.length() > 0) {
            first(journal);
            next(date);
            next(ligne.getNumeroContrepartie());
            next("");
            next(piece);
            next(libelle);
            next(montant);
            next(contrepartieLettre);
            next(modePaiement);
            next(facture);
            appendable.append("\r\n");
        }
    }

    private void first(String s) throws IOException {
        appendable.append(s);
    }

    /**
     * Each field after the first is preceded by a tab, so first must open every row.
     */
    private void next(String s) throws IOException {
        appendable.append('\t');
        appendable.append(s);
    }

}
