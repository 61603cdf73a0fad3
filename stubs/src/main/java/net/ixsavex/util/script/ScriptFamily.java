/* Stand-in for the host utility library's ScriptFamily: named scripts, evaluated in a script engine. */
package net.ixsavex.util.script;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

public interface ScriptFamily {

    public boolean hasScriptFor(String name);

    public void evalScriptFor(String name, ScriptEngine scriptEngine) throws ScriptException;

}
