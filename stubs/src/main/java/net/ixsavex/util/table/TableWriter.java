/* Stand-in for the host utility library's TableWriter: receives a table row by row, cell by cell. */
package net.ixsavex.util.table;

import net.ixsavex.util.money.Amount;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.FuzzyDate;

public interface TableWriter {

    public int startRow();

    public int addIntegerCell(Long value);

    public int addDecimalCell(Decimal value);

    public int addStringCell(String value);

    public int addDateCell(FuzzyDate value);

    public int addMoneyCell(Amount value);

    public int addPercentageCell(Decimal value);

    public int endRow();

}
