/*
 * Common base class for the JSON producers; adds no state or behaviour.
 */
package fr.belradex.bdfext.scarabe.json;

import net.ixsavex.util.json.JsonProducer;

public abstract class AbstractJsonProducer implements JsonProducer {

    protected AbstractJsonProducer() {

    }

}
