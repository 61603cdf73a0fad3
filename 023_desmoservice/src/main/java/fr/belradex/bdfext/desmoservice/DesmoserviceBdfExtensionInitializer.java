/*
 * Sets up the extension's shared state and hands out its providers. init builds a directory-backed
 * resource storage for the extension data, then a context holding it with the fichotheque and
 * script families, then a cache that the context points back to. reinit then fixes the init state
 * from conf/version.ini and, for version 1, loads the core alias holder from a bundled XML
 * resource. The cache builds one Desmographie per atlas name on demand from that holder and
 * empties itself when its edit listener is told the fichotheque editor was used. The factory
 * passes the same context to each provider it creates, so they all read the state fixed by reinit.
 */
package fr.belradex.bdfext.desmoservice;

import fr.belradex.bdfext.desmoservice.api.Desmographie;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceCache;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfext.desmoservice.atlas.BdfAtlas;
import fr.belradex.bdfext.desmoservice.tools.CoreAliasChecker;
import fr.belradex.bdfserver.api.BdfExtensionInitializer;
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
import net.fichotheque.Fichotheque;
import net.fichotheque.alias.AliasChecker;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.tools.alias.AliasDOMReader;
import net.fichotheque.tools.alias.AliasHolderBuilder;
import net.fichotheque.tools.alias.AliasUtils;
import net.ixsavex.util.conf.Conf;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.ini.IniParser;
import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.localisation.LocalisationUtils;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.logging.MessageLogBuilder;
import net.ixsavex.util.logging.MultiMessageHandler;
import net.ixsavex.util.script.ScriptFamilyProvider;
import net.ixsavex.util.text.RelativePath;
import net.ixsavex.util.xml.DOMUtils;

import org.w3c.dom.Document;

/**
 * Entry point registered as "fr-belradex-desmoservice". init() wires the context, cache and
 * factory, then reads the on-disk version once so providers can check the init state.
 */
public class DesmoserviceBdfExtensionInitializer implements BdfExtensionInitializer {


    public DesmoserviceBdfExtensionInitializer() {

    }

    /**
     * The same name also keys the data and backup directories requested in init.
     */
    @Override
    public String getRegistrationName() {
        return "fr-belradex-desmoservice";
    }

    /**
     * The cache receives the context when it is constructed, and the context receives the cache
     * just after, closing the two-way link. Both are wired before the factory is returned, so
     * getDesmoserviceCache is non-null for every provider the factory creates.
     */
    @Override
    public Factory init(BdfExtensionStorage bdfExtensionStorage, Fichotheque fichotheque) {
        File dataDirectory = bdfExtensionStorage.getDataDirectory("fr-belradex-desmoservice");
        File backupDirectory = bdfExtensionStorage.getBackupDirectory("fr-belradex-desmoservice");
        EditableResourceStorage dataStorage = new DirectoryEditableResourceStorage("fr-belradex-desmoservice", dataDirectory, true, backupDirectory);
        DesmoserviceScriptFamilyProvider desmoserviceScriptFamilyProvider = new DesmoserviceScriptFamilyProvider(null);
        InternalDesmoserviceContext desmoserviceContextImpl = new InternalDesmoserviceContext(fichotheque, dataStorage, desmoserviceScriptFamilyProvider);
        InternalDesmoserviceCache desmoserviceCache = new InternalDesmoserviceCache(desmoserviceContextImpl);
        desmoserviceContextImpl.setDesmoserviceCache(desmoserviceCache);
        desmoserviceContextImpl.reinit();
        return new InternalFactory(desmoserviceContextImpl);
    }

    /**
     * Reads an alias definition from a resource under tools/defaultfiles/ relative to this class
     * and builds an AliasHolder validated by aliasChecker, with coreAliasHolder handed to the
     * builder (null when the core file itself is loaded). Errors go through an
     * AliasUtils.ErrorHandler into the given message handler, tagged with resourceName as the
     * current URI. An IOException while reading is rethrown as NestedIOException.
     */
    private static AliasHolder initAliasHolder(Fichotheque fichotheque, String resourceName, AliasChecker aliasChecker, AliasHolder coreAliasHolder, MultiMessageHandler multiMessageHandler) {
        multiMessageHandler.setCurrentURI(resourceName);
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
        // Even though a holder was built, any recorded error discards it, so callers get either a
        // holder built without errors or null.
        if (aliasHandler.isWithError()) {
            return null;
        }
        return aliasHolder;
    }


    /**
     * The single context shared by the cache, the factory and the providers. initState and
     * coreAliasHolder are written only by reinit, and desmoserviceCache only by init.
     */
    private static class InternalDesmoserviceContext implements DesmoserviceContext {

        private final EditableResourceStorage dataStorage;
        private final Fichotheque fichotheque;
        private final DesmoserviceScriptFamilyProvider desmoserviceScriptFamilyProvider;
        /**
         * Zero until reinit first runs, then one of the four codes set there.
         */
        private short initState;
        /**
         * Left unchanged when reinit ends in state 2 or 3, so it can still hold a holder from an
         * earlier call; readers rely on it only in state 1.
         */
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
         * Re-reads conf/version.ini from the data storage on each call and parses it into a
         * key/value map of which only "version" is consulted. A read failure escapes as
         * BdfStorageException instead of setting a state.
         */
        @Override
        public void reinit() {
            RelativePath path = RelativePath.build("conf/version.ini");
            if (!dataStorage.containsResource(path)) {
                // 2: no version file, not initialised
                setInitState((short) 2);
                return;
            }
            DocStream docStream = dataStorage.getResourceDocStream(path);
            Map<String, String> paramMap = new HashMap<String, String>();
            try (InputStream is = docStream.getInputStream()) {
                IniParser.parseIni(is, paramMap);
            } catch (IOException ioe) {
                throw new BdfStorageException(ioe);
            }
            String version = paramMap.get("version");
            // Only the exact string "1" is accepted; for example version=1.0, or a file with no
            // version key, ends in state 3.
            if ((version != null) && (version.equals("1"))) {
                MessageLogBuilder messageLogBuilder = new MessageLogBuilder();
                messageLogBuilder.setCurrentURI(version);
                // The core aliases use the singleton CoreAliasChecker and no parent holder.
                coreAliasHolder = initAliasHolder(fichotheque, "desmoservice-alias-core.xml", CoreAliasChecker.UNIQUE_INSTANCE, null, messageLogBuilder);
                // State 1 is set only right after a non-null holder has been stored, which lets
                // getDesmographie use the holder without a null check.
                if (coreAliasHolder == null) {
                    // 4: alias error
                    setInitState((short) 4);
                } else {
                    // 1: ready
                    setInitState((short) 1);
                }
                return;
            } else {
                // 3: unknown version
                setInitState((short) 3);
            }
        }

    }


    /**
     * Memoizes Desmographie instances by atlas name. Lookup and clearing both synchronize on this
     * cache object, because the listener calls the outer synchronized method, so a clear cannot
     * interleave with a build.
     */
    private static class InternalDesmoserviceCache implements DesmoserviceCache {

        private final DesmoserviceContext desmoserviceContext;
        /**
         * One listener per cache; the factory returns this very instance, so edit notifications
         * reach this map.
         */
        private final EditSessionListener editSessionListener = new InternalEditSessionListener();
        private final Map<String, Desmographie> desmographieMap = new HashMap<String, Desmographie>();

        private InternalDesmoserviceCache(DesmoserviceContext desmoserviceContext) {
            this.desmoserviceContext = desmoserviceContext;
        }

        /**
         * Returns null while the context is not in state 1, and for names with no matching motcle
         * in the core "atlas" thesaurus; those misses are not stored, so every retry searches
         * again. Example: the first call with a name whose motcle exists builds a BdfAtlas and
         * stores it, and a second call returns the same object until the next clear.
         */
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

        /**
         * Reached through the edit listener; after it, each name's atlas is built afresh on its
         * next lookup.
         */
        private synchronized void clearDesmographieMap() {
            desmographieMap.clear();
        }


        private class InternalEditSessionListener implements EditSessionListener {

            @Override
            public void useOfFichothequeEditor() {
                clearDesmographieMap();
            }

        }

    }


    /**
     * Pairs an atlas name with its BdfAtlas; both are fixed at construction.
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

        /**
         * Delegates to the atlas on every call; ExportBdfInstruction uses the result as the base
         * conf for a request.
         */
        @Override
        public Conf getSessionConf() {
            return atlas.getDefaultSessionConf();
        }

    }


    private static class InternalFactory implements Factory {

        private final DesmoserviceContext desmoserviceContext;

        private InternalFactory(DesmoserviceContext desmoserviceContext) {
            this.desmoserviceContext = desmoserviceContext;
        }


        /**
         * Compares classes with equals, so only these exact interfaces are recognised and anything
         * else yields null. Each provider request creates a new provider over the shared context,
         * while EditSessionListener yields the cache's single listener. The cast there holds
         * because the cache is set only in init, which passes an InternalDesmoserviceCache.
         */
        @Override
        public Object getImplementation(Class interfaceClass) {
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
                // The extension title is returned as a localisation key, not as finished text.
                return LocalisationUtils.toMessage("_ title.fr-belradex-desmoservice.extension");
            }
            return null;
        }

    }

}
