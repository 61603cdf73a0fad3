/* Stand-in for the host data model's Redacteur: a user account of a sphere. */
package net.fichotheque.sphere;

import net.fichotheque.SubsetItem;

public class Redacteur implements SubsetItem {

    private final Sphere sphere;
    private final int id;
    private final String login;
    private String email = "";
    private String completeName;

    Redacteur(Sphere sphere, int id, String login) {
        this.sphere = sphere;
        this.id = id;
        this.login = login;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public Sphere getSubset() {
        return sphere;
    }

    public String getLogin() {
        return login;
    }

    /**
     * Host side: the mail address ("" when none).
     */
    public String getEmail() {
        return email;
    }

    /**
     * Host side.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * "login[sphere]".
     */
    public String getBracketStyle() {
        return login + "[" + sphere.getSubsetName() + "]";
    }

    public Sphere getSphere() {
        return sphere;
    }

    /**
     * The name of the person, else the login.
     */
    public String getCompleteName() {
        return (completeName != null) ? completeName : login;
    }

    /**
     * Host side.
     */
    public void setCompleteName(String completeName) {
        this.completeName = completeName;
    }

}
