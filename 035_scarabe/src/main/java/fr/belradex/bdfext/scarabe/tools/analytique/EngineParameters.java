package fr.belradex.bdfext.scarabe.tools.analytique;


/**
 * How the amounts of a detail are given: in their natural currencies or converted to one.
 */
public abstract class EngineParameters {

    /**
     * Protected, so instances come only from subclasses.
     */
    protected EngineParameters() {
    }

}
