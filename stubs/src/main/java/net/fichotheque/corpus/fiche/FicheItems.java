/* Stand-in for the host data model's FicheItems: the values of an information field. */
package net.fichotheque.corpus.fiche;

import java.util.Iterator;
import java.util.List;

public final class FicheItems implements Iterable<FicheItem> {

    private final List<FicheItem> list;

    public FicheItems(List<FicheItem> list) {
        this.list = List.copyOf(list);
    }

    public int size() {
        return list.size();
    }

    public FicheItem get(int index) {
        return list.get(index);
    }

    @Override
    public Iterator<FicheItem> iterator() {
        return list.iterator();
    }

}
