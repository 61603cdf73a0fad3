/*
 * Declares no members and holds no constants.
 */
package net.cybenix.atlas.json.api;

public interface WarningKeys {

}
