/* Stand-in for the host data model's PersonItem: a redacteur named by its global id "sphere/id". */
package net.fichotheque.corpus.fiche;

public final class PersonItem implements FicheItem {

    private final String redacteurGlobalId;

    public PersonItem(String redacteurGlobalId) {
        this.redacteurGlobalId = redacteurGlobalId;
    }

    @Override
    public String toString() {
        return redacteurGlobalId;
    }

}
