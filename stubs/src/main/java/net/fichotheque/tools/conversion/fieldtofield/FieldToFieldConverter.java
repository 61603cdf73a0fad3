/* Stand-in for the host data model's FieldToFieldConverter: moves the value of one field of a fiche into another field. */
package net.fichotheque.tools.conversion.fieldtofield;

import java.util.List;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.Fiche;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.metadata.FieldKey;

public class FieldToFieldConverter {

    private final FieldKey sourceFieldKey;
    private final FieldKey destinationFieldKey;

    public FieldToFieldConverter(FieldKey sourceFieldKey, FieldKey destinationFieldKey) {
        this.sourceFieldKey = sourceFieldKey;
        this.destinationFieldKey = destinationFieldKey;
    }

    /**
     * The source field's values replace the destination's; with removeSource, the source field is
     * emptied. A fiche without the source field is left as it is.
     */
    public void convert(FicheMeta ficheMeta, Fiche fiche, boolean removeSource) {
        List<FicheItem> values = fiche.getFieldMap().get(sourceFieldKey.getKeyString());
        if (values == null) {
            return;
        }
        if (removeSource) {
            fiche.getFieldMap().remove(sourceFieldKey.getKeyString());
        }
        fiche.getFieldMap().put(destinationFieldKey.getKeyString(), values);
    }

}
