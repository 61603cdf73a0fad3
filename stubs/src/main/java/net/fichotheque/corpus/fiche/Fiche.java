/* Stand-in for the host data model's Fiche: the content of a fiche, apart from its FicheMeta until saved. */
package net.fichotheque.corpus.fiche;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fichotheque.corpus.metadata.FieldKey;

public class Fiche {

    private final Map<String, List<FicheItem>> fieldMap = new LinkedHashMap<String, List<FicheItem>>();

    /**
     * Host side: a copy of the fields (sections copied too, so changes stay in this fiche).
     */
    public Fiche(Map<String, List<FicheItem>> fieldMap) {
        for (Map.Entry<String, List<FicheItem>> entry : fieldMap.entrySet()) {
            List<FicheItem> list = new ArrayList<FicheItem>();
            for (FicheItem item : entry.getValue()) {
                list.add((item instanceof Section) ? Section.parse(item.toString()) : item);
            }
            this.fieldMap.put(entry.getKey(), list);
        }
    }

    /**
     * Host side: the fields, by key string.
     */
    public Map<String, List<FicheItem>> getFieldMap() {
        return fieldMap;
    }

    public Section getSection(FieldKey fieldKey) {
        List<FicheItem> values = fieldMap.get(fieldKey.getKeyString());
        return (values == null) ? null : (Section) values.get(0);
    }

    /**
     * A null section empties the field.
     */
    public void setSection(FieldKey fieldKey, Section section) {
        setValue(fieldKey.getKeyString(), section);
    }

    public void setProp(FieldKey fieldKey, FicheItem ficheItem) {
        setValue(fieldKey.getKeyString(), ficheItem);
    }

    public void setOwners(FicheItems ficheItems) {
        List<FicheItem> list = new ArrayList<FicheItem>();
        for (int i = 0; i < ficheItems.size(); i++) {
            list.add(ficheItems.get(i));
        }
        fieldMap.put("redacteurs", list);
    }

    private void setValue(String key, FicheItem value) {
        if (value == null) {
            fieldMap.remove(key);
        } else {
            fieldMap.put(key, new ArrayList<FicheItem>(List.of(value)));
        }
    }

}
