package net.cybenix.atlas.liens;

/**
 * The link to create already exists.
 */
public class LienExistantException extends SaisieLienException {

    public LienExistantException() {
        // The message is fixed and does not say which link exists; only the caller knows the
        // arguments.
        super("lien existant");
    }

}
