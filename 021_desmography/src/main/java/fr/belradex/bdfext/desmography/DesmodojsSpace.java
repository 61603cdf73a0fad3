package fr.belradex.bdfext.desmography;

import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.CheckedNameSpace;


/**
 * Attributes of the "desmodojs" namespace: the parameters the dashboard client reads (index
 * relations, the corpus list, the corpus of new resources).
 */
public final class DesmodojsSpace {

    /**
     * These keys are read as desmodojs:indexrelations, desmodojs:newresource and
     * desmodojs:corpuslist. Atlas reads corpuslist as a list of corpus names.
     */
    public final static CheckedNameSpace NAMESPACE = CheckedNameSpace.build("desmodojs");
    public final static AttributeKey INDEXRELATIONS_KEY = AttributeKey.build(NAMESPACE, "indexrelations");
    public final static AttributeKey NEWRESOURCE_KEY = AttributeKey.build(NAMESPACE, "newresource");
    public final static AttributeKey CORPUSLIST_KEY = AttributeKey.build(NAMESPACE, "corpuslist");

    private DesmodojsSpace() {
    }

}
