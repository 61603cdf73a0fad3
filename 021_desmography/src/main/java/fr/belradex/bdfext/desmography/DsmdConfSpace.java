package fr.belradex.bdfext.desmography;

import net.ixsavex.util.attr.CheckedNameSpace;


/**
 * The "dsmdconf" namespace: atlas attributes written as the param elements of a DSMD conf.
 */
public final class DsmdConfSpace {

    /**
     * Only the namespace is declared; this class builds no key in it.
     */
    public final static CheckedNameSpace NAMESPACE = CheckedNameSpace.build("dsmdconf");

    private DsmdConfSpace() {
    }

}
