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

    public Lang[] toArray(Lang[] array) {
        return list.toArray(array);
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof Langs) && ((Langs) other).list.equals(list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public Iterator<Lang> iterator() {
        return list.iterator();
    }

}
