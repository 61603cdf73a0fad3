/*
 * Writes accounting entries as semicolon-separated CSV rows for a Cegid import, one row per entry
 * plus a mirrored row for the counter-account when one is set. writeLigne formats the date,
 * journal code, label and amount, then emits the fields through first and next, which both append
 * to the shared appendable. Every row must open with first so that no leading separator is
 * written. Rows end with CRLF, and the file is declared as windows-1252 text.
 */
package fr.belradex.bdfext.scarabe.tools.comptagen.writers;

import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenLigne;
import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenWriter;
import fr.belradex.bdfext.scarabe.tools.comptagen.ComptagenUtils;

import java.io.IOException;

import net.fichotheque.alias.AliasHolder;
import net.ixsavex.util.money.MoneyLong;
import net.ixsavex.util.primitives.FuzzyDate;

public class CegidComptagenWriter implements ComptagenWriter {

    private final Appendable appendable;
    private final AliasHolder coreAliasHolder;
    /**
     * Length limit handed to ComptagenUtils.getShortTitle when the label column is built.
     */
    private final int maxLength = 35;
    private final int exportFractionDigits;

    public CegidComptagenWriter(Appendable appendable, AliasHolder coreAliasHolder, int exportFractionDigits) {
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
        return ".csv";
    }

    @Override
    public void writeLigne(ComptagenLigne ligne) throws IOException {
        String date = toCegidFormat(ligne.getDate());
        String journal = ligne.getJournal().getCode();
        // Journal codes are cut to their first three characters, so "VENTES" is written as "VEN".
        if (journal.length() > 3) {
            journal = journal.substring(0, 3);
        }
        String piece = ligne.getPieceRef();
        String libelle = getLibelle(ligne);
        String montant = MoneyLong.toString(ligne.getExportMoneyLong(), exportFractionDigits);
        // The formatted amount uses a dot before the fraction, which becomes a comma, so 12.50 is
        // written as 12,50.
        montant = montant.replace('.', ',');
        boolean isDebit = ligne.isDebit();
        first(journal);
        next(date);
        next(ligne.getNumeroCompte());
        next(ligne.getNumeroCompteTiers());
        next(piece);
        next(libelle);
        appendMontant(isDebit, montant);
        appendable.append("\r\n");
        // A non-empty counter-account yields a second row with the same journal, date, piece and
        // label, an empty third-party field, and the amount on the opposite side, so the two rows
        // balance.
        String contrepartie = ligne.getNumeroContrepartie();
        if (contrepartie.length() > 0) {
            first(journal);
            next(date);
            next(ligne.getNumeroContrepartie());
            next("");
            next(piece);
            next(libelle);
            appendMontant(!isDebit, montant);
            appendable.append("\r\n");
        }
    }

    private void first(String s) throws IOException {
        appendable.append(s);
    }

    /**
     * Writes two columns, debit then credit: the amount goes in the column that matches isDebit
     * and the other column gets "0".
     */
    private void appendMontant(boolean isDebit, String montant) throws IOException {
        if (isDebit) {
            next(montant);
            next("0");
        } else {
            next("0");
            next(montant);
        }
    }

    private String getLibelle(ComptagenLigne ligne) throws IOException {
        String libelle = ComptagenUtils.getShortTitle(ligne, maxLength);
        // A label holding ';' or '"' would break the CSV field, so its quotes are doubled and the
        // whole label is quoted: a"b becomes "a""b".
        if ((libelle.indexOf((int) ';') > -1) || (libelle.indexOf((int) '\"') > -1)) {
            libelle = libelle.replace("\"", "\"\"");
            return "\"" + libelle + "\"";
        } else {
            return libelle;
        }
    }


    private void next(String s) throws IOException {
        appendable.append(';');
        appendable.append(s);
    }


    /**
     * Reorders the ISO date yyyy-MM-dd into dd/MM/yyyy by slicing fixed positions: characters 8
     * onward give the day, 5 to 7 the month and 0 to 4 the year.
     */
    private static String toCegidFormat(FuzzyDate date) {
        String dateiso = date.toISOString();
        StringBuilder buf = new StringBuilder();
        buf.append(dateiso.substring(8));
        buf.append('/');
        buf.append(dateiso.substring(5, 7));
        buf.append('/');
        buf.append(dateiso.substring(0, 4));
        return buf.toString();

    }

}
