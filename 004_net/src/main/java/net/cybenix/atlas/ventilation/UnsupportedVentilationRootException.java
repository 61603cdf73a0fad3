/*
 * Declared by VentilationFactory.getVentilation; carries a free message plus the factory class
 * name.
 */
package net.cybenix.atlas.ventilation;

public class UnsupportedVentilationRootException extends Exception {

    private String ventilationFactoryClassName;

    public UnsupportedVentilationRootException(String message, String className) {
        super(message);
        this.ventilationFactoryClassName = className;
    }

    public String getVentilationFactoryClassName() {
        return ventilationFactoryClassName;
    }

}
