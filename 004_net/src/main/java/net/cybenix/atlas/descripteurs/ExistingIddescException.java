package net.cybenix.atlas.descripteurs;

/**
 * Exception envoyée à la création d'un descripteur dans un atlas si 
 * l'iddesc en question est déjà présent, et donc pas utilisable pour un
 * autre descripteur de cet atlas.
 */
public class ExistingIddescException extends Exception {

    /**
     * Kept so callers can read back the iddesc that was already in use.
     */
    private Iddesc iddesc;

    public ExistingIddescException(Iddesc iddesc) {
        super("descripteur with iddesc=" + iddesc + " already exists");
        this.iddesc = iddesc;
    }

    public Iddesc getIddesc() {
        return iddesc;
    }

}
