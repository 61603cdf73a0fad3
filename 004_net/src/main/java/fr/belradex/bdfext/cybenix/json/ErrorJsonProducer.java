package fr.belradex.bdfext.cybenix.json;

import java.io.IOException;

/**
 * The error of a request, written by the atlas library's ErrorJsonProducer (with the warnings).
 */
public class ErrorJsonProducer extends AbstractJsonProducer {

    private final net.cybenix.atlas.json.producers.ErrorJsonProducer errorJsonProducer;

    public ErrorJsonProducer(String errorKey, String parameter, String value) {
        this.errorJsonProducer = new net.cybenix.atlas.json.producers.ErrorJsonProducer(errorKey, parameter, value);
    }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        // This is set at write time, so a WarningHandler given after construction is still used.
        errorJsonProducer.setWarningList(getWarningList());
        errorJsonProducer.writeJson(appendable);
    }

}
