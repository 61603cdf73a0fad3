/* Stand-in for the host data model's Subset: a corpus, a thesaurus or a sphere. */
package net.fichotheque;

public interface Subset {

    public SubsetKey getSubsetKey();

    public Fichotheque getFichotheque();

    /**
     * The item of that id, or null.
     */
    public SubsetItem getSubsetItemById(int id);

    public default String getSubsetName() {
        return getSubsetKey().getSubsetName();
    }

    public default String getSubsetKeyString() {
        return getSubsetKey().getKeyString();
    }

}
