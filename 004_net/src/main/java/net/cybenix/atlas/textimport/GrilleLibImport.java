/*
 * Applies a table of text rows to the labels of the contextes of one grille, with the same row
 * layout as the descripteur import. importValues stores the grille and its editor in fields before
 * reading any row, and importLine relies on that field for its lookups. All changes for a call are
 * bracketed by one compound event on the atlas editor.
 */
package net.cybenix.atlas.textimport;

import net.cybenix.atlas.AtlasEditor;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.GrilleEditor;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LabelUtils;

public class GrilleLibImport extends AtlasLibImport {

    private GrilleEditor grilleEditor;
    private Grille grille;


    public GrilleLibImport(Lang[] langArray, AtlasEditor atlasEditor) {
        super(langArray, atlasEditor);
    }


    public void importValues(Grille grille, String[][] values) {
        int length = values.length;
        // An empty table returns before the fields are set, so they keep whatever a previous call
        // stored.
        if (length == 0) {
            return;
        }
        this.grilleEditor = atlasEditor.getStructureEditor().getGrilleEditor(grille);
        // Must be set before the loop, because importLine looks contextes up in this.grille.
        this.grille = grille;
        atlasEditor.startCompoundEvent(this, "grilleLibImport");
        for (int i = 0; i < length; i++) {
            String[] line = values[i];
            if (line.length > 0) {
                importLine(line);
            }
        }
        atlasEditor.endCompoundEvent(this, "grilleLibImport");
    }


    /**
     * The first column holds the idctxt, the following ones one label per
     * language in the order of langArray; an empty value removes the label.
     */
    private void importLine(String[] line) {
        String idctxt = line[0];
        // The lookup is limited to this grille; a row with an unknown idctxt is skipped.
        Contexte contexte = grille.getContexteByIdctxt(idctxt);
        if (contexte != null) {
            int langLng = langArray.length;
            // With two languages and a row {idctxt, "x", "y", "z"}, lineLng is 3, so "x" and "y"
            // are applied and "z" is ignored.
            int lineLng = line.length - 1;
            for (int i = 0; i < langLng; i++) {
                if (i < lineLng) {
                    String value = line[i + 1];
                    Lang lang = langArray[i];
                    CleanedString cleanedString = CleanedString.newInstance(value);
                    // A null cleaned string removes this language's label from the contexte;
                    // otherwise the label is replaced.
                    if (cleanedString == null) {
                        atlasEditor.removeLibelle(contexte, lang);
                    } else {
                        atlasEditor.putLibelle(contexte, LabelUtils.toLabel(lang, cleanedString));
                    }
                }
            }
        }
    }

}
