/*
 * Entry point of the desmoservice: an initialisation state as a short code, the desmographie
 * cache, the core alias holder, data storage and script families, with reinit to start
 * initialisation again.
 */
package fr.belradex.bdfext.desmoservice.api;

import fr.belradex.bdfserver.api.storage.EditableResourceStorage;

import net.fichotheque.alias.AliasHolder;
import net.ixsavex.util.script.ScriptFamilyProvider;

public interface DesmoserviceContext {

    public final static short OK_STATE = 1;
    public final static short UNINSTALLED_STATE = 2;
    public final static short OLDVERSION_STATE = 3;
    public final static short ERROR_STATE = 4;

    public short getInitState();

    public DesmoserviceCache getDesmoserviceCache();

    public AliasHolder getCoreAliasHolder();

    public EditableResourceStorage getDataStorage();

    public ScriptFamilyProvider getScriptFamilyProvider();

    public void reinit();

}
