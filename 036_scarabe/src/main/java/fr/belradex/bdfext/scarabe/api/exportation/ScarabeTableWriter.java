package fr.belradex.bdfext.scarabe.api.exportation;

import net.ixsavex.util.date.FuzzyDate;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.table.TableWriter;

/**
 * Receives a table row by row, cell by cell (HTML or ODS). Methods returning an int give the
 * number of the column written (or, for rows, of the row). It is the host's TableWriter too, so a
 * table export cell writes itself to it (Cell.write, ColUtils.writeCell).
 */
public interface ScarabeTableWriter extends TableWriter {

    /**
     * A row with no row type; returns the number of the row started.
     */
    public int startRow();

    /**
     * rowType: 101 title row, 102 totals row, 103 column titles; the writer styles each kind.
     */
    public int startRow(short rowType);

    public int endRow();

    /**
     * Writes cellCount empty cells and, unlike the single-cell methods, returns no column number.
     */
    public void addNullCell(int cellCount);

    public int addStringCell(String text);

    /**
     * The colspan variants return nothing, so a caller cannot learn the column they end on.
     */
    public void addStringCell(String text, int colspan);

    public void addStringCell(String text, int colspan, boolean withColon);

    public int addMessageCell(String messageKey);

    public void addMessageCell(String messageKey, int colspan, boolean withColon);

    public int addHrefCell(String href, String text);

    public int addHrefCell(String href, int integer);

    public int addMoneyCell(long moneyLong, ExtendedCurrency currency);

    public int addDateCell(FuzzyDate date);

    /**
     * The host's TableWriter form (the newer date type) goes to the one above.
     */
    @Override
    public default int addDateCell(net.ixsavex.util.primitives.FuzzyDate date) {
        // The cast only holds when the given date is also the older FuzzyDate type; any other
        // instance throws ClassCastException.
        return addDateCell((FuzzyDate) date);
    }

    /**
     * A null value gives an empty cell.
     */
    public int addIntegerCell(Long lg);

}
