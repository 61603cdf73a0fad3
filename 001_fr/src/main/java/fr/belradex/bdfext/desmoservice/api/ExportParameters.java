/*
 * String constants for export parameters: the names mode, desc-range and script, and the value
 * modele.
 */
package fr.belradex.bdfext.desmoservice.api;

public interface ExportParameters {

    public final static String MODELE_MODE = "modele";
    public final static String MODE_PARAMNAME = "mode";
    public final static String DESCRIPTEUR_RANGE = "desc-range";
    public final static String SCRIPT = "script";

}
