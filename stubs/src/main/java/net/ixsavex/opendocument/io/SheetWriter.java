/* Stand-in for the host utility library's SheetWriter: writes one more sheet of a spreadsheet. */
package net.ixsavex.opendocument.io;

import java.io.IOException;
import net.ixsavex.opendocument.io.odtable.OdTableDef;
import net.ixsavex.opendocument.io.odtable.OdsXMLPart;

public interface SheetWriter {

    public String getSheetName();

    public OdTableDef getOdTableDef();

    /**
     * Writes the rows of the sheet (the table is opened and closed around them).
     */
    public void writeRows(OdsXMLPart odsXMLPart) throws IOException;

}
