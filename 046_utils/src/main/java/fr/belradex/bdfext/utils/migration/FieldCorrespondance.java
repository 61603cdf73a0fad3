/*
 * Holds an immutable pair of field keys, naming a field on the origin side and the field it
 * corresponds to on the destination side; both are fixed at construction and only read back
 * afterwards.
 */
package fr.belradex.bdfext.utils.migration;

import net.fichotheque.corpus.metadata.FieldKey;

public class FieldCorrespondance {
    private final FieldKey origineFieldKey;
    private final FieldKey destinationFieldKey;

    public FieldCorrespondance(FieldKey origineFieldKey, FieldKey destinationFieldKey) {
        this.origineFieldKey = origineFieldKey;
        this.destinationFieldKey = destinationFieldKey;
    }

    public FieldKey getOrigineFieldKey() {
        return origineFieldKey;
    }

    public FieldKey getDestinationFieldKey() {
        return destinationFieldKey;
    }


}
