/* Stand-in for the host utility library's OdTableDefBuilder: the columns of an ODS table, in order. */
package net.ixsavex.opendocument.io.odtable;

import java.util.ArrayList;
import java.util.List;
import net.ixsavex.util.money.ExtendedCurrency;

public class OdTableDefBuilder {

    private final List<OdColumnDef> columnDefList = new ArrayList<OdColumnDef>();

    private final String name;

    /**
     * name: the table's name (empty: none; OdsTableOutput names the sheet itself).
     */
    public OdTableDefBuilder(String name) {
        this.name = name;
    }

    public OdTableDefBuilder add(OdColumnDef columnDef) {
        columnDefList.add(columnDef);
        return this;
    }

    public OdTableDefBuilder addStandard() {
        return add(new SimpleColumnDef(OdColumnDef.STANDARD_FAMILY, null));
    }

    public OdTableDefBuilder addDate() {
        return add(new SimpleColumnDef(OdColumnDef.DATE_FAMILY, null));
    }

    public OdTableDefBuilder addCurrency(ExtendedCurrency currency) {
        return add(new SimpleColumnDef(OdColumnDef.CURRENCY_FAMILY, currency));
    }

    public OdTableDef toOdTableDef() {
        return new OdTableDef(name, columnDefList);
    }


    private static class SimpleColumnDef implements OdColumnDef {

        private final short family;
        private final ExtendedCurrency currency;

        private SimpleColumnDef(short family, ExtendedCurrency currency) {
            this.family = family;
            this.currency = currency;
        }

        @Override
        public short getColumnStyleFamily() {
            return family;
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
        public String getDefaultCellStyleName() {
            return null;
        }

    }

}
