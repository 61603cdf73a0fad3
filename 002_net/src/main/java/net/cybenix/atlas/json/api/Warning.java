/*
 * One warning: a key, the parameter concerned, and a value that may be null.
 */
package net.cybenix.atlas.json.api;

public interface Warning {

    public String getWarningParameter();

    public String getWarningKey();

    public String getWarningValue();

}
