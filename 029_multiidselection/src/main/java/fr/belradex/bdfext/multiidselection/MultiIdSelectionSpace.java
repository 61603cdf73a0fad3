/*
 * Defines the attribute namespace named after the extension. CORPUS_KEY lists the corpora to
 * track, and toKey builds one history key per corpus, named by its subset key string.
 */
package fr.belradex.bdfext.multiidselection;

import net.fichotheque.SubsetKey;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.CheckedNameSpace;

public final class MultiIdSelectionSpace {

    public final static CheckedNameSpace NAMESPACE =
            CheckedNameSpace.build(MultiIdSelection.REGISTRATION_NAME);
    public final static AttributeKey CORPUS_KEY =
            AttributeKey.build(NAMESPACE, "corpus");


    private MultiIdSelectionSpace() {
    }

    public static AttributeKey toKey(SubsetKey subsetKey) {
        return AttributeKey.build(NAMESPACE, subsetKey.getKeyString());
    }

}
