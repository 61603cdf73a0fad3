/*
 * Declares no constants or methods, so implementing it adds nothing to a type.
 */
package fr.belradex.bdfext.cybenix.json;

public interface WarningKeys {

}
