package fr.belradex.bdfext.icyce;

/**
 * The levels of a user (IcyceUser.getUserLevel()).
 */
public interface IcyceUserConstants {

    /**
     * Redacteur of no conference fiche.
     */
    public final static int VISITOR_LEVEL = 0;
    /**
     * Redacteur of at least one conference fiche.
     */
    public final static int CONFERENCE_LEVEL = 1;
    /**
     * Sphere manager: an administrator of the fichotheque.
     */
    public final static int SPHERE_LEVEL = 2;

}
