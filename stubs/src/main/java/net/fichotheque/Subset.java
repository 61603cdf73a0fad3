/* Stand-in for the host data model's Subset: a corpus, a thesaurus or a sphere. */
package net.fichotheque;

public interface Subset {

    public SubsetKey getSubsetKey();

    public Fichotheque getFichotheque();

    public default String getSubsetName() {
        return getSubsetKey().getSubsetName();
    }

    public default String getSubsetKeyString() {
        return getSubsetKey().getKeyString();
    }

}
