package fr.belradex.bdfext.cybenix.json;

/**
 * The atlas library's JSON producer whose warnings are those a WarningHandler collected.
 */
public abstract class AbstractJsonProducer extends net.cybenix.atlas.json.producers.AbstractJsonProducer {

    protected AbstractJsonProducer() {
    }

    public void setWarningHandler(WarningHandler warningHandler) {
        // The handler itself serves as the warning list that is written with the output.
        setWarningList(warningHandler);
    }

}
