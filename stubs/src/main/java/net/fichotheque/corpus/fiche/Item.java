/* Stand-in for the host data model's Item: a plain text value. */
package net.fichotheque.corpus.fiche;

public final class Item implements FicheItem {

    private final String value;

    public Item(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

}
