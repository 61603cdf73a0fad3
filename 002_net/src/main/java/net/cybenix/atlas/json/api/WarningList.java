/*
 * Indexed warnings, with valid indexes running from 0 to getWarningCount() minus one.
 */
package net.cybenix.atlas.json.api;

public interface WarningList {

    public int getWarningCount();

    public Warning getWarning(int idx);

}
