/*
 * Holds the field keys and thesaurus keys for one search name. Either may be null, and the two has
 * methods report which one was set. The setters store the given list or array reference as is.
 */
package fr.belradex.bdfext.annuaire.commands;

import java.util.List;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.metadata.FieldKey;

public class KeyArrays {

    private List<FieldKey> fieldKeyList;
    private SubsetKey[] thesaurusKeyArray;

    public KeyArrays() {
    }

    public boolean hasFieldKey() {
        return (fieldKeyList != null);
    }

    public boolean hasThesaurusKey() {
        return (thesaurusKeyArray != null);
    }

    public List<FieldKey> getFieldKeyList() {
        return fieldKeyList;
    }

    public void setFieldKeyList(List<FieldKey> fieldKeyList) {
        this.fieldKeyList = fieldKeyList;
    }

    public SubsetKey[] getThesaurusKeyArray() {
        return thesaurusKeyArray;
    }

    public void setThesaurusKeyArray(SubsetKey[] thesaurusKeyArray) {
        this.thesaurusKeyArray = thesaurusKeyArray;
    }

}
