/*
 * Declares twelve string constants, from "type" to "q-mode", that code implementing or referencing
 * this interface can share instead of repeating the literals.
 */
package fr.belradex.bdfext.desmography.producers.json.api;

public interface Parameters {

    public final static String TYPE = "type";
    public final static String WARNINGS = "warnings";
    public final static String DESMOGRAPHY = "desmography";
    public final static String VERSION = "version";
    public final static String LANG = "lang";
    public final static String USERLANGS = "userlangs";
    public final static String XML = "xml";
    public final static String TERM = "term";
    public final static String TERMS = "terms";
    public final static String RESOURCES = "resources";
    public final static String Q = "q";
    public final static String Q_MODE = "q-mode";

}
