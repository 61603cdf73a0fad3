/*
 * Declares an empty marker type with no methods to implement.
 */
package net.cybenix.simplegrille.api;

public interface SimpleAtlasListener {

}
