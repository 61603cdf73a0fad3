/* Stand-in for the host data model's FicheAPI: reads the fields of a fiche. */
package net.fichotheque.corpus.fiche;

import net.fichotheque.corpus.metadata.FieldKey;

public interface FicheAPI {

    /**
     * "titre" and "soustitre" give a String, a propriete its FicheItem, an information its
     * FicheItems; null when the field is empty.
     */
    public Object getValue(FieldKey fieldKey);

    public default Object getValue(net.fichotheque.corpus.metadata.CorpusField corpusField) {
        return getValue(corpusField.getFieldKey());
    }

    /**
     * The propriete field of that key; null when it is empty.
     */
    public default Propriete getPropriete(FieldKey fieldKey) {
        Object value = getValue(fieldKey);
        return (value instanceof FicheItem ficheItem) ? new Propriete(fieldKey, ficheItem) : null;
    }

    /**
     * The section field (a copy), or its plain text read as a section, or null.
     */
    public default Section getSection(FieldKey fieldKey) {
        Object value = getValue(fieldKey);
        if (value == null) {
            return null;
        }
        return (value instanceof Section) ? Section.parse(value.toString()) : Section.parseText(value.toString());
    }

}
