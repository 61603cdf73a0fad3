/* Stand-in for the host utility library's OdColumnDef: a column of an ODS table and the style of its cells. */
package net.ixsavex.opendocument.io.odtable;

import net.ixsavex.util.money.ExtendedCurrency;

public interface OdColumnDef {

    /**
     * Host side: the style families.
     */
    public final static short STANDARD_FAMILY = 0;
    public final static short DATE_FAMILY = 1;
    public final static short CURRENCY_FAMILY = 2;

    public short getColumnStyleFamily();

    /**
     * The currency of a currency column, else null.
     */
    public ExtendedCurrency getCurrency();

    /**
     * The name of a style of the document for the column, or null.
     */
    public String getCustomStyleName();

    /**
     * The style of the column's cells when they name none, or null.
     */
    public String getDefaultCellStyleName();

}
