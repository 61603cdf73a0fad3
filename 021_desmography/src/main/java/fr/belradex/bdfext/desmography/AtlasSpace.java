package fr.belradex.bdfext.desmography;

import net.ixsavex.util.attr.CheckedNameSpace;


/**
 * The "atlas" namespace: attributes of terms and of the atlas that a DSMD file carries.
 */
public final class AtlasSpace {

    /**
     * Only the namespace is declared; this class builds no key in it.
     */
    public final static CheckedNameSpace NAMESPACE = CheckedNameSpace.build("atlas");

    private AtlasSpace() {
    }

}
