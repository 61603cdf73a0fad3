/*
 * Message keys for problems reading a session document. They cover parse failures, a newer or
 * missing version, a wrong XML root, and stream, parser-configuration and transformer errors. One
 * key covers a bad factory class name. Only the greater-version key is a warning; the others are
 * severe.
 */
package net.cybenix.atlas.session;

public interface SessionSourceConstants {

    public String SEVERE_CARTO_PARSINGEXCEPTION = "severe.carto.parsingexception";
    public String WARNING_CARTO_GREATERVERSION = "warning.carto.greaterversion";
    public String SEVERE_CARTO_MISSINGVERSION = "severe.carto.missingversion";
    public String SEVERE_CARTO_WRONGXMLROOT = "severe.carto.wrongxmlroot";
    public String SEVERE_CARTO_INPUTSTREAMEXCEPTION = "severe.carto.inputstreamexception";
    public String SEVERE_CARTO_CONFIGURATIONEXCEPTION = "severe.carto.configurationexception";
    public String SEVERE_CARTO_TRANSFORMEREXCEPTION = "severe.carto.transformerexception";
    public String SEVERE_CARTO_WRONGFACTORYCLASSNAME = "severe.carto.wrongfactoryclassname";

}
