/*
 * Writes accounting entries in the tab-separated layout named by COLUMN_ARRAY, whose field names
 * are those of the French FEC audit file. writeColumns emits the header once, before any
 * writeLigne call. Each writeLigne call then emits one row of eighteen fields for the entry and,
 * when a counter-account is present, a second row with debit and credit swapped. The first and
 * next helpers share the appendable: first writes without a separator and next prefixes a tab, so
 * every row begins with a first call. Rows end with a bare newline, and the text is UTF-8.
 */
package fr.belradex.bdfext.scarabe.tools.comptagen.writers;

import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenLigne;
import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenWriter;
import fr.belradex.bdfext.scarabe.api.comptagen.Compte;
import fr.belradex.bdfext.scarabe.api.comptagen.Journal;
import fr.belradex.bdfext.scarabe.tools.comptagen.ComptagenUtils;

import java.io.IOException;

import net.fichotheque.alias.AliasHolder;
import net.ixsavex.util.money.MoneyLong;
import net.ixsavex.util.primitives.FuzzyDate;

public class FecComptagenWriter implements ComptagenWriter {

    /**
     * Header names in output order; every row written by writeLigne must supply exactly this many
     * fields, eighteen.
     */
    private static final String[] COLUMN_ARRAY = {
        "JournalCode",
        "JournalLib",
        "EcritureNum",
        "EcritureDate",
        "CompteNum",
        "CompteLib",
        "CompAuxNum",
        "CompAuxLib",
        "PieceRef",
        "PieceDate",
        "EcritureLib",
        "Debit",
        "Credit",
        "EcritureLet",
        "DateLet",
        "ValidDate",
        "Montantdevise",
        "Idevise"
    };

    private final Appendable appendable;
    private final AliasHolder coreAliasHolder;
    private final int exportFractionDigits;
    /**
     * Label length limit handed to ComptagenUtils.getShortTitle.
     */
    private final int maxLength = 60;

    public FecComptagenWriter(Appendable appendable, AliasHolder coreAliasHolder, int exportFractionDigits) {
        this.appendable = appendable;
        this.coreAliasHolder = coreAliasHolder;
        this.exportFractionDigits = exportFractionDigits;
    }

    @Override
    public String getExtension() {
        return ".txt";
    }

    @Override
    public String getCharset() {
        return "UTF-8";
    }

    @Override
    public void writeColumns() throws IOException {
        // The flag lets only the first name skip the tab, so the header has no leading separator.
        boolean next = false;
        for (String column : COLUMN_ARRAY) {
            if (next) {
                next(column);
            } else {
                first(column);
                next = true;
            }
        }
        appendable.append("\n");
    }

    @Override
    public void writeLigne(ComptagenLigne ligne) throws IOException {
        Journal journal = ligne.getJournal();
        String date = toFecFormat(ligne.getDate());
        String libelle = ComptagenUtils.getShortTitle(ligne, maxLength);
        String montant = MoneyLong.toString(ligne.getExportMoneyLong(), exportFractionDigits);
        String ecritureNum = String.valueOf(ligne.getEcritureNum());
        // The dot before the fraction becomes a comma, as in 12.50 to 12,50.
        montant = montant.replace('.', ',');
        boolean isDebit = ligne.isDebit();
        // Fields follow COLUMN_ARRAY: journal code and label, entry number, entry date, account
        // number and label, auxiliary account number and label, piece reference, piece date, entry
        // label, then debit and credit.
        first(journal);
        next(ecritureNum);
        next(date);
        addCompte(ligne.getCompte());
        addCompte(ligne.getCompteTiers());
        next(ligne.getPieceRef());
        next(date);
        next(libelle);
        appendMontant(isDebit, montant);
        // EcritureLet and DateLet stay empty, the entry date fills ValidDate, and the two currency
        // columns stay empty.
        nextEmpty(2);
        next(date);
        nextEmpty(2);
        appendable.append("\n");
        Compte contrepartie = ligne.getContrepartie();
        if (contrepartie != null) {
            first(journal);
            next(ecritureNum);
            next(date);
            addCompte(contrepartie);
            // The counter-row has no auxiliary account, so its two auxiliary columns are left
            // empty to keep the field count at eighteen.
            nextEmpty(2);
            next(ligne.getPieceRef());
            next(date);
            next(libelle);
            appendMontant(!isDebit, montant);
            nextEmpty(2);
            next(date);
            nextEmpty(2);
            appendable.append("\n");
        }
    }

    private void first(String s) throws IOException {
        appendable.append(s);
    }

    /**
     * Writes two fields, journal code then journal label, which covers both JournalCode and
     * JournalLib.
     */
    private void first(Journal journal) throws IOException {
        first(journal.getCode());
        next(journal.getLibelle());
    }

    private void next(String s) throws IOException {
        appendable.append('\t');
        appendable.append(s);
    }

    /**
     * A lone tab yields an empty field after the previous one.
     */
    private void nextEmpty() throws IOException {
        appendable.append('\t');
    }

    private void nextEmpty(int count) throws IOException {
        for (int i = 0; i < count; i++) {
            nextEmpty();
        }
    }

    /**
     * Always writes two fields so the row stays aligned; a null account gives two empty fields.
     */
    private void addCompte(Compte compte) throws IOException {
        if (compte == null) {
            nextEmpty();
            nextEmpty();
        } else {
            next(compte.getNumero());
            next(compte.getLibelle());
        }
    }

    private void appendMontant(boolean isDebit, String montant) throws IOException {
        if (isDebit) {
            next(montant);
            next("0");
        } else {
            next("0");
            next(montant);
        }
    }

    /**
     * Removes the dashes from the ISO date, turning yyyy-MM-dd into yyyyMMdd.
     */
    private static String toFecFormat(FuzzyDate date) {
        String dateiso = date.toISOString();
        return dateiso.replace("-", "");
    }

}
