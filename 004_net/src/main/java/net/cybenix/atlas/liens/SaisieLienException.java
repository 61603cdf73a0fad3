/*
 * Checked exception that carries only a message string.
 */
package net.cybenix.atlas.liens;

public class SaisieLienException extends Exception {

	public SaisieLienException(String message) {
		super(message);
	}
}
