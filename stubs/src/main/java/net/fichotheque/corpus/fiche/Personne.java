/* Stand-in for the host data model's Personne: a person as a field value ("Surname, Forename"). */
package net.fichotheque.corpus.fiche;

public final class Personne implements FicheItem {

    private final String surname;
    private final String forename;

    public Personne(String surname, String forename) {
        this.surname = surname;
        this.forename = forename;
    }

    /**
     * Host side: "Martin, Jeanne" or "Martin".
     */
    public static Personne parse(String text) {
        int idx = text.indexOf(',');
        return (idx == -1) ? new Personne(text.trim(), "") : new Personne(text.substring(0, idx).trim(), text.substring(idx + 1).trim());
    }

    /**
     * Host side.
     */
    public String getSurname() {
        return surname;
    }

    /**
     * Host side.
     */
    public String getForename() {
        return forename;
    }

    @Override
    public String toString() {
        return forename.isEmpty() ? surname : surname + ", " + forename;
    }

}
