/*
 * Registers the desmoservice extension with the server. init builds one shared context over the
 * extension's data directory, wires a per-name cache of Desmographie objects into it, runs reinit,
 * and returns a factory that gives every provider that same context. reinit reads conf/version.ini
 * and the bundled core alias file, and records the outcome as a short init state. The cache and
 * the instruction provider serve requests only while that state is 1. The cache builds each
 * Desmographie lazily from the core alias holder's atlas thesaurus and is emptied whenever the
 * server reports use of the fichotheque editor.
 */
package fr.belradex.bdfext.desmoservice;

import fr.belradex.bdfext.desmoservice.api.Desmographie;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceCache;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfext.desmoservice.atlas.BdfAtlas;
import fr.belradex.bdfext.desmoservice.tools.CoreAliasChecker;
import fr.belradex.bdfserver.api.BdfExtensionInitializer;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSessionListener;
import fr.belradex.bdfserver.api.providers.ActionProvider;
import fr.belradex.bdfserver.api.providers.BdfCommandProvider;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;
import fr.belradex.bdfserver.api.providers.HtmlProducerProvider;
import fr.belradex.bdfserver.api.storage.BdfExtensionStorage;
import fr.belradex.bdfserver.api.storage.BdfStorageException;
import fr.belradex.bdfserver.api.storage.EditableResourceStorage;
import fr.belradex.bdfserver.tools.storage.DirectoryEditableResourceStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.conf.Conf;
import net.fichotheque.Fichotheque;
import net.fichotheque.alias.AliasChecker;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.tools.alias.AliasDOMReader;
import net.fichotheque.tools.alias.AliasHolderBuilder;
import net.fichotheque.tools.alias.AliasUtils;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.ini.IniParser;
import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.localisation.LocalisationUtils;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.logging.MultiMessageHandler;
import net.ixsavex.util.logging.SourceLogsBuilder;
import net.ixsavex.util.script.ScriptFamilyProvider;
import net.ixsavex.util.text.RelativePath;
import net.ixsavex.util.xml.DOMUtils;

import org.w3c.dom.Document;

public class DesmoserviceBdfExtensionInitializer implements BdfExtensionInitializer {

    public DesmoserviceBdfExtensionInitializer() {
    }

    @Override
    public String getRegistrationName() {
        // The same string names the data directory, the backup directory and the resource storage
        // in init, so changing it changes where data is read.
        return "fr-belradex-desmoservice";
    }

    @Override
    public BdfExtensionInitializer.Factory init(BdfExtensionStorage bdfExtensionStorage, Fichotheque fichotheque) {
        // Order matters here. The cache needs the context in its constructor, and the context gets
        // the cache back through setDesmoserviceCache before reinit runs. Both the init state and
        // the cache are therefore set before the factory can hand the context to any provider.
        File dataDirectory = bdfExtensionStorage.getDataDirectory(getRegistrationName());
        File backupDirectory = bdfExtensionStorage.getBackupDirectory(getRegistrationName());
        EditableResourceStorage dataStorage = new DirectoryEditableResourceStorage(getRegistrationName(), dataDirectory, backupDirectory);
        DesmoserviceScriptFamilyProvider desmoserviceScriptFamilyProvider = new DesmoserviceScriptFamilyProvider(null);
        InternalDesmoserviceContext desmoserviceContextImpl = new InternalDesmoserviceContext(fichotheque, dataStorage, desmoserviceScriptFamilyProvider);
        InternalDesmoserviceCache desmoserviceCache = new InternalDesmoserviceCache(desmoserviceContextImpl);
        desmoserviceContextImpl.setDesmoserviceCache(desmoserviceCache);
        desmoserviceContextImpl.reinit();
        return new InternalFactory(desmoserviceContextImpl);
    }

    /**
     * Reads a bundled alias definition from the class path under tools/defaultfiles, relative to
     * this class's package, and builds an AliasHolder from it against the fichotheque. Errors go
     * to multiMessageHandler with resourceName as the current source. If the handler saw any
     * error, the result is null rather than a partial holder. An IOException while reading is
     * rethrown unchecked as NestedIOException.
     */
    private static AliasHolder initAliasHolder(Fichotheque fichotheque, String resourceName, AliasChecker aliasChecker, AliasHolder coreAliasHolder, MultiMessageHandler multiMessageHandler) {
        multiMessageHandler.setCurrentSource(resourceName);
        AliasUtils.ErrorHandler aliasHandler = new AliasUtils.ErrorHandler(multiMessageHandler);
        AliasHolder aliasHolder;
        try (InputStream is = DesmoserviceBdfExtensionInitializer.class.getResourceAsStream("tools/defaultfiles/" + resourceName)) {
            Document document = DOMUtils.readDocument(is);
            AliasHolderBuilder builder = new AliasHolderBuilder(fichotheque, aliasHandler, aliasChecker, coreAliasHolder);
            AliasDOMReader reader = new AliasDOMReader(builder);
            reader.readAlias(document.getDocumentElement());
            aliasHolder = builder.toAliasHolder();
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
        if (aliasHandler.isWithError()) {
            return null;
        }
        return aliasHolder;
    }


    /**
     * Shared state of the extension. Storage, fichotheque and script provider are fixed at
     * construction. initState and coreAliasHolder change on each reinit, and the cache is set once
     * by init.
     */
    private static class InternalDesmoserviceContext implements DesmoserviceContext {

        private final EditableResourceStorage dataStorage;
        private final Fichotheque fichotheque;
        private final DesmoserviceScriptFamilyProvider desmoserviceScriptFamilyProvider;
        private short initState;
        private AliasHolder coreAliasHolder;
        private DesmoserviceCache desmoserviceCache;

        private InternalDesmoserviceContext(Fichotheque fichotheque, EditableResourceStorage dataStorage, DesmoserviceScriptFamilyProvider desmoserviceScriptFamilyProvider) {
            this.dataStorage = dataStorage;
            this.fichotheque = fichotheque;
            this.desmoserviceScriptFamilyProvider = desmoserviceScriptFamilyProvider;
        }

        private void setInitState(short initState) {
            this.initState = initState;
        }

        private void setDesmoserviceCache(DesmoserviceCache desmoserviceCache) {
            this.desmoserviceCache = desmoserviceCache;
        }

        @Override
        public short getInitState() {
            return initState;
        }

        @Override
        public DesmoserviceCache getDesmoserviceCache() {
            return desmoserviceCache;
        }

        @Override
        public AliasHolder getCoreAliasHolder() {
            return coreAliasHolder;
        }

        @Override
        public EditableResourceStorage getDataStorage() {
            return dataStorage;
        }

        @Override
        public ScriptFamilyProvider getScriptFamilyProvider() {
            return desmoserviceScriptFamilyProvider;
        }

        /**
         * Sets initState from the data storage: 2 when conf/version.ini is absent, 3 when its
         * version key is missing or not exactly "1", 4 when the core alias file reports errors,
         * and 1 when the core alias holder was built. In states 2 and 3, coreAliasHolder keeps
         * whatever value an earlier call left.
         */
        @Override
        public void reinit() {
            RelativePath path = RelativePath.build("conf/version.ini");
            if (!dataStorage.containsResource(path)) {
                setInitState((short) 2);
                return;
            }
            DocStream docStream = dataStorage.getResourceDocStream(path);
            Map<String, String> paramMap = new HashMap<String, String>();
            try (InputStream is = docStream.getInputStream()) {
                // Fills paramMap with the key/value pairs of the ini file; only the version key is
                // read afterwards.
                IniParser.parseIni(is, paramMap);
            } catch (IOException ioe) {
                throw new BdfStorageException(ioe);
            }
            String version = paramMap.get("version");
            if ((version == null) || (!version.equals("1"))) {
                setInitState((short) 3);
                return;
            }
            SourceLogsBuilder logsBuilder = new SourceLogsBuilder();
            logsBuilder.setCurrentSource(version);
            // No base holder is passed, so the core aliases are checked only by CoreAliasChecker;
            // the result is null if any error was reported.
            coreAliasHolder = initAliasHolder(fichotheque, "desmoservice-alias-core.xml", CoreAliasChecker.UNIQUE_INSTANCE, null, logsBuilder);
            if (coreAliasHolder == null) {
                setInitState((short) 4);
            } else {
                setInitState((short) 1);
            }
        }

    }


    /**
     * A lazily built, name-keyed store of Desmographie objects, guarded by its own monitor. Its
     * edit-session listener is the instance the factory returns for EditSessionListener.
     */
    private static class InternalDesmoserviceCache implements DesmoserviceCache {

        private final DesmoserviceContext desmoserviceContext;
        private final EditSessionListener editSessionListener = new InternalEditSessionListener();
        private final Map<String, Desmographie> desmographieMap = new HashMap<String, Desmographie>();

        private InternalDesmoserviceCache(DesmoserviceContext desmoserviceContext) {
            this.desmoserviceContext = desmoserviceContext;
        }

        @Override
        public synchronized Desmographie getDesmographie(String name) {
            if (desmoserviceContext.getInitState() != 1) {
                return null;
            }
            Desmographie desmographie = desmographieMap.get(name);
            if (desmographie == null) {
                AliasHolder coreAliasHolder = desmoserviceContext.getCoreAliasHolder();
                Thesaurus atlasThesaurus = coreAliasHolder.getThesaurus("atlas");
                Motcle atlasMotcle = atlasThesaurus.getMotcleByIdalpha(name);
                if (atlasMotcle == null) {
                    return null;
                }
                BdfAtlas atlas = BdfAtlas.newInstance(coreAliasHolder, atlasMotcle);
                desmographie = new InternalDesmographie(name, atlas);
                desmographieMap.put(name, desmographie);
            }
            return desmographie;
        }

        private synchronized void clearDesmographieMap() {
            desmographieMap.clear();
        }


        private class InternalEditSessionListener implements EditSessionListener {

            @Override
            public void useOfFichothequeEditor() {
                InternalDesmoserviceCache.this.clearDesmographieMap();
            }

        }

    }


    /**
     * Immutable pairing of a name with its atlas; the session configuration is asked of the atlas
     * on each call.
     */
    private static class InternalDesmographie implements Desmographie {

        private final String name;
        private final BdfAtlas atlas;

        private InternalDesmographie(String name, BdfAtlas atlas) {
            this.name = name;
            this.atlas = atlas;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Atlas getAtlas() {
            return atlas;
        }

        @Override
        public Conf getSessionConf() {
            return atlas.getDefaultSessionConf();
        }

    }


    private static class InternalFactory implements BdfExtensionInitializer.Factory {

        private final DesmoserviceContext desmoserviceContext;

        private InternalFactory(DesmoserviceContext desmoserviceContext) {
            this.desmoserviceContext = desmoserviceContext;
        }

        @Override
        public Object getImplementation(BdfServer bdfServer, Class interfaceClass) {
            if (interfaceClass.equals(HtmlProducerProvider.class)) {
                return new DesmoserviceHtmlProducerProvider(desmoserviceContext);
            } else if (interfaceClass.equals(BdfCommandProvider.class)) {
                return new DesmoserviceBdfCommandProvider(desmoserviceContext);
            } else if (interfaceClass.equals(BdfInstructionProvider.class)) {
                return new DesmoserviceBdfInstructionProvider(desmoserviceContext);
            } else if (interfaceClass.equals(ActionProvider.class)) {
                return new DesmoserviceActionProvider(desmoserviceContext);
            } else if (interfaceClass.equals(EditSessionListener.class)) {
                return ((InternalDesmoserviceCache) desmoserviceContext.getDesmoserviceCache()).editSessionListener;
            } else if (interfaceClass.equals(Message.class)) {
                return LocalisationUtils.toMessage("_ title.fr-belradex-desmoservice.extension");
            } else {
                return null;
            }
        }

    }

}
