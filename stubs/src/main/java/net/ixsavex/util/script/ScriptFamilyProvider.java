/* Stand-in for the host utility library's ScriptFamilyProvider. */
package net.ixsavex.util.script;

public interface ScriptFamilyProvider {

    /**
     * Null when there is no family of that name.
     */
    public ScriptFamily getScriptFamily(String name);

}
