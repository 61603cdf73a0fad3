/* Stand-in for the host utility library's Langs: a list of languages. */
package net.ixsavex.util.localisation;

import java.util.Iterator;
import java.util.List;

public final class Langs implements Iterable<Lang> {

    private final List<Lang> list;

    Langs(List<Lang> list) {
        this.list = List.copyOf(list);
    }

    public Lang get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    @Override
    public Iterator<Lang> iterator() {
        return list.iterator();
    }

}
