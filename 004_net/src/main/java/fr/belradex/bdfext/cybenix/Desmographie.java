package fr.belradex.bdfext.cybenix;

/**
 * A desmographie (desmoservice's: a named atlas with its session configuration) with the code
 * CybenixManager gave it.
 */
public interface Desmographie extends fr.belradex.bdfext.desmoservice.api.Desmographie {

    /**
     * Requests may name the desmographie by this code instead of by its name.
     */
    public int getCode();

}
