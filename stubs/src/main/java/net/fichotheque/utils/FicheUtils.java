/* Stand-in for the host data model's FicheUtils. */
package net.fichotheque.utils;

import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.metadata.FieldKey;
import java.util.List;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.FicheItems;

public final class FicheUtils {

    private FicheUtils() {
    }

    /**
     * The value of a field of the fiche, as FicheAPI.getValue gives it; null when empty.
     */
    public static Object getValue(FicheMeta ficheMeta, FieldKey fieldKey) {
        return ficheMeta.getFicheAPI(false).getValue(fieldKey);
    }

    public static FicheItems toFicheItems(FicheItem... ficheItems) {
        return new FicheItems(List.of(ficheItems));
    }

}
