/*
 * Immutable spreadsheet column definition that tags a column with a category string; the two
 * factories fix the style family at 0 with no currency or at 2 with the given currency, and
 * neither a custom nor a default cell style name is ever set.
 */
package fr.belradex.bdfext.scarabe.tools.exportation;

import net.ixsavex.opendocument.io.odtable.OdColumnDef;
import net.ixsavex.util.annotation.Nullable;
import net.ixsavex.util.money.ExtendedCurrency;

public class CategoryColumnDef implements OdColumnDef {

    private final short type;
    private final ExtendedCurrency currency;
    private final String category;

    private CategoryColumnDef(short type, ExtendedCurrency currency, String category) {
        this.type = type;
        this.currency = currency;
        this.category = category;
    }

    @Override
    public short getColumnStyleFamily() {
        return type;
    }

    @Override
    public ExtendedCurrency getCurrency() {
        return currency;
    }

    @Override
    public String getCustomStyleName() {
        return null;
    }

    @Override
    @Nullable
    public String getDefaultCellStyleName() {
        return null;
    }

    /**
     * The category plays no part in the OdColumnDef methods; it is only carried here for the
     * caller.
     */
    public String getCategory() {
        return category;
    }

    public static CategoryColumnDef buildStandard(String category) {
        return new CategoryColumnDef((short) 0, null, category);
    }

    public static CategoryColumnDef buildCurrency(ExtendedCurrency currency, String category) {
        return new CategoryColumnDef((short) 2, currency, category);
    }

}
