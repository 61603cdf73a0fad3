/* Stand-in for the host utility library's PersonCore: a person's surname and forename. */
package net.ixsavex.util.models;

public final class PersonCore {

    private final String surname;
    private final String forename;

    /**
     * Host side.
     */
    public PersonCore(String surname, String forename) {
        this.surname = surname;
        this.forename = forename;
    }

    public String toStandardStyle() {
        return forename.isEmpty() ? surname : forename + " " + surname;
    }

}
