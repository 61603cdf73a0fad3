/* Stand-in for the host data model's Subset: a corpus, a thesaurus or a sphere. */
package net.fichotheque;

import java.util.List;

public interface Subset {

    public SubsetKey getSubsetKey();

    public Fichotheque getFichotheque();

    /**
     * The fiches, motcles or redacteurs of the subset.
     */
    public List<? extends SubsetItem> getSubsetItemList();

    public default String getSubsetName() {
        return getSubsetKey().getSubsetName();
    }

    public default String getSubsetKeyString() {
        return getSubsetKey().getKeyString();
    }

}
