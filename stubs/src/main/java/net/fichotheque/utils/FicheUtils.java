/* Stand-in for the host data model's FicheUtils. */
package net.fichotheque.utils;

import java.util.List;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.FicheItems;

public final class FicheUtils {

    private FicheUtils() {
    }

    public static FicheItems toFicheItems(FicheItem... ficheItems) {
        return new FicheItems(List.of(ficheItems));
    }

}
