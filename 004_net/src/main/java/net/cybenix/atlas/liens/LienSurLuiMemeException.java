package net.cybenix.atlas.liens;

/**
 * A descripteur cannot be linked to itself.
 */
public class LienSurLuiMemeException extends SaisieLienException {

    public LienSurLuiMemeException() {
        // Declared by both createLienSymetrique and createLienHierarchique; the message is fixed.
        super("lien sur lui-même");
    }

}
