/* Stand-in for the host data model's SubsetItem: a fiche, a motcle or a redacteur. */
package net.fichotheque;

public interface SubsetItem {

    public int getId();

    public Subset getSubset();

    public default Fichotheque getFichotheque() {
        return getSubset().getFichotheque();
    }

    public default SubsetKey getSubsetKey() {
        return getSubset().getSubsetKey();
    }

}
