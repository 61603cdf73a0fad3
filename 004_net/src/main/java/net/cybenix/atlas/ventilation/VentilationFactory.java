/*
 * Builds a Ventilation from parameters, or throws one of two checked exceptions.
 */
package net.cybenix.atlas.ventilation;

public interface VentilationFactory {

    public Ventilation getVentilation(VentilationParameters parameters) throws UnsupportedVentilationNameException, UnsupportedVentilationRootException;

}
