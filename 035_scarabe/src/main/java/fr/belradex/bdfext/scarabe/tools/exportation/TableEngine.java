package fr.belradex.bdfext.scarabe.tools.exportation;

import fr.belradex.bdfext.scarabe.ScarabeLocalisation;
import fr.belradex.bdfext.scarabe.api.exportation.ScarabeTableWriter;

import java.util.List;

import net.fichotheque.exportation.table.ColDef;
import net.ixsavex.opendocument.io.odtable.OdTableDef;
import net.ixsavex.util.text.Labels;

/**
 * A scarabe table written the same way to HTML (HtmlTableWriter) and to ODS (OdsTableOutput): its
 * title, its columns (OdTableDef), its head rows and its body rows.
 */
public abstract class TableEngine {

    /**
     * Gives the working language that picks which custom column label is shown.
     */
    private final ScarabeLocalisation scarabeLocalisation;

    protected TableEngine(ScarabeLocalisation scarabeLocalisation) {
        this.scarabeLocalisation = scarabeLocalisation;
    }

    public ScarabeLocalisation getScarabeLocalisation() {
        return scarabeLocalisation;
    }

    public abstract OdTableDef getOdTableDef();

    public abstract String getTitle();

    public abstract void writeHead(ScarabeTableWriter tableWriter);

    public abstract void writeBody(ScarabeTableWriter tableWriter);

    /**
     * One title cell a column: its custom labels in the working language, else its "messageKey"
     * parameter, else its name.
     */
    protected void writeTitles(ScarabeTableWriter tableWriter, List<ColDef> colDefList) {
        for (ColDef colDef : colDefList) {
            Labels labels = colDef.getCustomLabels();
            // Read before the label check, though it is only used when the column has no custom
            // labels.
            Object messageKey = colDef.getParameterValue("messageKey");
            if (labels != null) {
                // Once a column has custom labels, messageKey is never used, whatever languages
                // those labels cover; the column name is passed along with the working language.
                tableWriter.addStringCell(labels.seekLabelString(scarabeLocalisation.getWorkingLang(), colDef.getColName()));
            } else if (messageKey != null) {
                // The cast assumes the parameter holds a String; any other type throws
                // ClassCastException here.
                tableWriter.addMessageCell((String) messageKey);
            } else {
                tableWriter.addStringCell(colDef.getColName());
            }
        }
    }

}
