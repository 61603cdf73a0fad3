/* Stand-in for the host data model's PointeurUtils. */
package net.fichotheque.utils;

import net.fichotheque.corpus.fiche.Montant;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.pointeurs.FichePointeur;

public final class PointeurUtils {

    private PointeurUtils() {
    }

    /**
     * The amount of the field in the pointed fiche, or null when it has none or another kind of
     * value.
     */
    public static Montant getMontant(FichePointeur fichePointeur, FieldKey fieldKey) {
        Object value = fichePointeur.getValue(fieldKey);
        return (value instanceof Montant) ? (Montant) value : null;
    }

    public static Montant getMontant(FichePointeur fichePointeur, net.fichotheque.corpus.metadata.CorpusField corpusField) {
        return getMontant(fichePointeur, corpusField.getFieldKey());
    }

    /**
     * The datation of the field in the pointed fiche, or null when it has none or another kind of
     * value.
     */
    public static net.fichotheque.corpus.fiche.Datation getDatation(FichePointeur fichePointeur, net.fichotheque.corpus.metadata.CorpusField corpusField) {
        Object value = fichePointeur.getValue(corpusField);
        return (value instanceof net.fichotheque.corpus.fiche.Datation) ? (net.fichotheque.corpus.fiche.Datation) value : null;
    }

}
