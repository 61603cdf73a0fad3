/*
 * Applies a table of text rows to the labels of existing descripteurs. Each row names a
 * descripteur by its iddesc and gives one value per language. importValues walks the rows between
 * one start and end of a compound event on the atlas editor. importLine resolves each descripteur
 * and puts or removes labels through atlasEditor.
 */
package net.cybenix.atlas.textimport;

import net.cybenix.atlas.AtlasEditor;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.Descripteurs;
import net.cybenix.atlas.descripteurs.DescripteursEditor;
import net.cybenix.atlas.descripteurs.Iddesc;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LabelUtils;

public class DescripteursLibImport extends AtlasLibImport {

    private final Descripteurs descripteurs;
    private final DescripteursEditor descripteursEditor;


    public DescripteursLibImport(Lang[] langArray, AtlasEditor atlasEditor) {
        super(langArray, atlasEditor);
        descripteursEditor = atlasEditor.getDescripteursEditor();
        descripteurs = descripteursEditor.getDescripteurs();
    }


    public void importValues(String[][] values) {
        int length = values.length;
        // An empty table returns before the compound event is opened, so no event pair is emitted.
        if (length == 0) {
            return;
        }
        atlasEditor.startCompoundEvent(this, "descripteursLibImport");
        for (int i = 0; i < length; i++) {
            String[] line = values[i];
            // Empty rows are skipped, since importLine reads line[0] unconditionally.
            if (line.length > 0) {
                importLine(line);
            }
        }
        atlasEditor.endCompoundEvent(this, "descripteursLibImport");
    }


    /**
     * The first column holds the iddesc, the following ones one label per
     * language in the order of langArray; an empty value removes the label.
     */
    private void importLine(String[] line) {
        String iddescString = line[0];
        Iddesc iddesc = Iddesc.parse(iddescString);
        Descripteur descripteur = descripteurs.getDescripteurByIddesc(iddesc);
        // A row whose iddesc matches no descripteur is ignored without error.
        if (descripteur != null) {
            int langLng = langArray.length;
            // This counts the value columns after the id. With three languages and a row {id,
            // "a"}, lineLng is 1, so only the first language is touched and the other two keep
            // their labels. Columns beyond langArray are never read.
            int lineLng = line.length - 1;
            for (int i = 0; i < langLng; i++) {
                if (i < lineLng) {
                    String value = line[i + 1];
                    Lang lang = langArray[i];
                    CleanedString cleanedString = CleanedString.newInstance(value);
                    // A null cleaned string removes the label for this language; otherwise the
                    // cleaned text becomes the new label.
                    if (cleanedString == null) {
                        atlasEditor.removeLibelle(descripteur, lang);
                    } else {
                        atlasEditor.putLibelle(descripteur, LabelUtils.toLabel(lang, cleanedString));
                    }
                }
            }
        }
    }

}
