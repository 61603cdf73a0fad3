/* Stand-in for the host data model's Thesaurus: a subset of motcles, possibly with idalpha, in a tree. */
package net.fichotheque.thesaurus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fichotheque.Fichotheque;
import net.fichotheque.Subset;
import net.fichotheque.SubsetKey;

public class Thesaurus implements Subset {

    private final Fichotheque fichotheque;
    private final SubsetKey subsetKey;
    private final boolean idalphaType;
    private final net.fichotheque.thesaurus.metadata.ThesaurusMetadata thesaurusMetadata = new net.fichotheque.thesaurus.metadata.ThesaurusMetadata(this);
    private final Map<Integer, Motcle> motcleMap = new LinkedHashMap<Integer, Motcle>();
    private final List<Motcle> firstLevelList = new ArrayList<Motcle>();

    public Thesaurus(Fichotheque fichotheque, String name, boolean idalphaType) {
        this.fichotheque = fichotheque;
        this.subsetKey = SubsetKey.build(SubsetKey.CATEGORY_THESAURUS, name);
        this.idalphaType = idalphaType;
    }

    @Override
    public SubsetKey getSubsetKey() {
        return subsetKey;
    }

    @Override
    public Fichotheque getFichotheque() {
        return fichotheque;
    }

    /**
     * Its titles, phrases, attributes and languages.
     */
    public net.fichotheque.thesaurus.metadata.ThesaurusMetadata getThesaurusMetadata() {
        return thesaurusMetadata;
    }

    public net.fichotheque.thesaurus.metadata.ThesaurusMetadata getMetadata() {
        return thesaurusMetadata;
    }

    /**
     * Host side: removes a motcle without children.
     */
    void removeMotcle(Motcle motcle) {
        getSiblingList(motcle.getParent()).remove(motcle);
        motcleMap.remove(motcle.getId());
    }

    public boolean isIdalphaType() {
        return idalphaType;
    }

    public List<Motcle> getMotcleList() {
        return new ArrayList<Motcle>(motcleMap.values());
    }

    /**
     * The motcles without parent, in order.
     */
    public List<Motcle> getFirstLevelList() {
        return new ArrayList<Motcle>(firstLevelList);
    }

    @Override
    public List<Motcle> getSubsetItemList() {
        return getMotcleList();
    }

    public Motcle getMotcleById(int id) {
        return motcleMap.get(id);
    }

    public Motcle getMotcleByIdalpha(String idalpha) {
        for (Motcle motcle : motcleMap.values()) {
            if (idalpha != null && idalpha.equals(motcle.getIdalpha())) {
                return motcle;
            }
        }
        return null;
    }

    /**
     * Host side: creates a motcle at the end of its parent's children (null: of the first
     * level); an id below 1 takes the next free one.
     */
    public Motcle createMotcle(int id, String idalpha, Motcle parent) {
        if (id < 1) {
            id = 1;
            for (Integer existing : motcleMap.keySet()) {
                id = Math.max(id, existing + 1);
            }
        }
        if (motcleMap.containsKey(id)) {
            throw new IllegalArgumentException("Existing motcle: " + subsetKey + "/" + id);
        }
        Motcle motcle = new Motcle(this, id, idalpha);
        motcleMap.put(id, motcle);
        setParent(motcle, parent);
        return motcle;
    }

    /**
     * Host side: moves the motcle at the end of the parent's children.
     */
    void setParent(Motcle motcle, Motcle parent) {
        getSiblingList(motcle.getParent()).remove(motcle);
        motcle.setParent(parent);
        getSiblingList(parent).add(motcle);
    }

    /**
     * Host side: the editable children of a parent (null: the first level).
     */
    List<Motcle> getSiblingList(Motcle parent) {
        return (parent == null) ? firstLevelList : parent.getEditableChildList();
    }

    @Override
    public net.fichotheque.SubsetItem getSubsetItemById(int id) {
        return getMotcleById(id);
    }

}
