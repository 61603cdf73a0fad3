/*
 * Checked exception with no fields or message, declared by GrilleEditor.setParent.
 */
package net.cybenix.atlas.structure;

public class RecursiveException extends Exception {

}
