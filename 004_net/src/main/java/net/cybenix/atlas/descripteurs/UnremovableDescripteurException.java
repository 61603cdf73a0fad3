package net.cybenix.atlas.descripteurs;

/**
 * Thrown by DescripteursEditor.removeDescripteur. It carries no message or detail.
 */
public class UnremovableDescripteurException extends Exception {

}
