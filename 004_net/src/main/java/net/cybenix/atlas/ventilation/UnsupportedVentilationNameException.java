/*
 * Declared by VentilationFactory for a name it does not handle, keeping the name and the factory
 * class name. With name x and class F, the message reads "x is not a valid name for the F
 * VentilationFactory implementation class".
 */
package net.cybenix.atlas.ventilation;

public class UnsupportedVentilationNameException extends Exception {

    private String ventilationName;
    private String ventilationFactoryClassName;

    public UnsupportedVentilationNameException(String ventilationFactoryClassName, String ventilationName) {
        super(ventilationName + " is not a valid name for the " + ventilationFactoryClassName + " VentilationFactory implementation class");
        this.ventilationFactoryClassName = ventilationFactoryClassName;
        this.ventilationName = ventilationName;
    }

    public String getVentilationFactoryClassName() {
        return ventilationFactoryClassName;
    }

    public String getVentilationName() {
        return ventilationName;
    }

}
