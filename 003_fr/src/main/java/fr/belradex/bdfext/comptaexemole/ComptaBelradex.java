/*
 * Holds the extension's registration name and cannot be instantiated.
 */
package fr.belradex.bdfext.comptaexemole;

public final class ComptaBelradex {

    public final static String REGISTRATION_NAME = "fr-belradex-comptaexemole";

    private ComptaBelradex() {
    }

}
