/*
 * Describes one export table column by its name, message key, cast type, date style and optional
 * custom labels, and exposes those values through the ColDef interface; derive makes a copy that
 * differs only in its labels.
 */
package fr.belradex.bdfext.scarabe.api.exportation;

import net.fichotheque.exportation.table.ColDef;
import net.ixsavex.util.text.Labels;

public class ScarabeColDef implements ColDef {


    private final String name;
    private final String messageKey;
    private final String cast;
    private final String dateStyle;
    private final Labels labels;

    /**
     * Short form for plain columns: cast is the empty string and date style is null, so
     * getCastType returns the empty string for such columns.
     */
    public ScarabeColDef(String name, String messageKey) {
        this(name, messageKey, "", null);
    }

    public ScarabeColDef(String name, String messageKey, String cast, String dateStyle) {
        this.name = name;
        this.messageKey = messageKey;
        this.cast = cast;
        this.dateStyle = dateStyle;
        this.labels = null;
    }

    public ScarabeColDef(String name, String messageKey, String cast, String dateStyle, Labels labels) {
        this.name = name;
        this.messageKey = messageKey;
        this.cast = cast;
        this.dateStyle = dateStyle;
        this.labels = labels;
    }

    @Override
    public String getColName() {
        return name;
    }

    @Override
    public Labels getCustomLabels() {
        return labels;
    }

    @Override
    public Object getParameterValue(String paramKey) {
        switch (paramKey) {
            case "messageKey":
                return messageKey;
            case "cast":
                return cast;
            case "datestyle":
                return dateStyle;
            default:
                return null;
        }
    }

    @Override
    public String getCastType() {
        return cast;
    }

    public static ScarabeColDef derive(ScarabeColDef colDef, Labels labels) {
        return new ScarabeColDef(colDef.name, colDef.messageKey, colDef.cast, colDef.dateStyle, labels);
    }

}
