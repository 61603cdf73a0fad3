/*
 * Writes each entry as a single semicolon-separated row of nine fields for Winbiz, naming both the
 * debit and the credit account on the same row instead of writing a separate counter-row. Every
 * field passes through appendString, which keeps the separator out of the data. Dates are written
 * as yyyyMMdd, rows end with a bare newline, and the text is UTF-8.
 */
package fr.belradex.bdfext.scarabe.tools.comptagen.writers;

import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenLigne;
import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenWriter;
import fr.belradex.bdfext.scarabe.tools.comptagen.ComptagenUtils;

import java.io.IOException;

import net.fichotheque.alias.AliasHolder;
import net.ixsavex.util.money.Amount;
import net.ixsavex.util.money.MoneyLong;
import net.ixsavex.util.primitives.FuzzyDate;

public class WinbizComptagenWriter implements ComptagenWriter {

    private final Appendable appendable;
    private final AliasHolder coreAliasHolder;
    private final int exportFractionDigits;
    /**
     * Label length limit handed to ComptagenUtils.getShortTitle.
     */
    private final int maxLength = 60;

    public WinbizComptagenWriter(Appendable appendable, AliasHolder coreAliasHolder, int exportFractionDigits) {
        this.appendable = appendable;
        this.coreAliasHolder = coreAliasHolder;
        this.exportFractionDigits = exportFractionDigits;
    }

    @Override
    public String getCharset() {
        return "UTF-8";
    }

    @Override
    public String getExtension() {
        return ".txt";
    }


    @Override
    public void writeLigne(ComptagenLigne ligne) throws IOException {
        String compteDebit;
        String compteCredit;
        // The entry's own account goes to the debit column for a debit entry and to the credit
        // column otherwise, and the counter-account takes the other column.
        if (ligne.isDebit()) {
            compteDebit = ligne.getNumeroCompte();
            compteCredit = ligne.getNumeroContrepartie();
        } else {
            compteDebit = ligne.getNumeroContrepartie();
            compteCredit = ligne.getNumeroCompte();
        }
        String piece = ligne.getPieceRef();
        FuzzyDate date = ligne.getDate();
        String montantS = MoneyLong.toString(ligne.getExportMoneyLong(), exportFractionDigits);
        first(toString(date));
        next(piece);
        next(ComptagenUtils.getShortTitle(ligne, maxLength));
        next(compteDebit);
        next(compteCredit);
        next(montantS);
        // After the amount come an empty column, then the conversion rate and the original amount
        // when the entry carries one, otherwise two empty columns.
        next("");
        Amount originalAmount = ligne.getOriginalAmount();
        if (originalAmount != null) {
            next(ligne.getConversionRate().toString());
            next(originalAmount.toString());
        } else {
            next("");
            next("");
        }
        appendable.append("\n");
    }

    private void first(String s) throws IOException {
        appendString(s);
    }

    private void next(String s) throws IOException {
        appendable.append(';');
        appendString(s);
    }

    /**
     * Rather than quoting, semicolons in the text become commas and double quotes are dropped, so
     * a;b"c is written as a,bc.
     */
    private void appendString(String s) throws IOException {
        int length = s.length();
        for (int i = 0; i < length; i++) {
            char carac = s.charAt(i);
            switch (carac) {
                case ';':
                    appendable.append(',');
                    break;
                case '\"':
                    break;
                default:
                    appendable.append(carac);
            }
        }
    }

    /**
     * Strips the dashes from the ISO date, so yyyy-MM-dd becomes yyyyMMdd.
     */
    private static String toString(FuzzyDate date) {
        String dateiso = date.toISOString();
        dateiso = dateiso.replace("-", "");
        return dateiso;
    }

}
