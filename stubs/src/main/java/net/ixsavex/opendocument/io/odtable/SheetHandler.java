/* Stand-in for the host utility library's SheetHandler: places a SheetWriter's sheet after the others. */
package net.ixsavex.opendocument.io.odtable;

import java.io.IOException;
import net.ixsavex.opendocument.io.SheetNameChecker;
import net.ixsavex.opendocument.io.SheetWriter;

public class SheetHandler {

    private final SheetWriter sheetWriter;
    private String sheetName;

    public SheetHandler(SheetWriter sheetWriter) {
        this.sheetWriter = sheetWriter;
    }

    /**
     * Names the sheet (a name not yet taken) and gives its columns to the styles.
     */
    public void addSupplementary(StyleManagerBuilder styleManagerBuilder, SheetNameChecker sheetNameChecker) {
        sheetName = sheetNameChecker.checkName(sheetWriter.getSheetName());
        styleManagerBuilder.putTableDef(sheetName, sheetWriter.getOdTableDef());
    }

    public void writeSupplementary(OdsXMLPart odsXMLPart) throws IOException {
        odsXMLPart.tableStart(sheetName);
        sheetWriter.writeRows(odsXMLPart);
        odsXMLPart.tableEnd();
    }

}
