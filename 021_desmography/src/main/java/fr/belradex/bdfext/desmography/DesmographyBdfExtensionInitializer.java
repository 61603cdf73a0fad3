/*
 * Registers the extension under the name "desmography" and gives the host a factory that builds
 * the extension's providers on demand. The init method prepares the extension's data and backup
 * storage before the factory exists. The factory then answers each requested interface class with
 * a new provider instance, the extension's title message, or null for any interface it does not
 * serve.
 */
package fr.belradex.bdfext.desmography;

import fr.belradex.bdfserver.api.BdfExtensionInitializer;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.providers.ActionProvider;
import fr.belradex.bdfserver.api.providers.BdfCommandProvider;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;
import fr.belradex.bdfserver.api.providers.HookHandlerProvider;
import fr.belradex.bdfserver.api.providers.HtmlProducerProvider;
import fr.belradex.bdfserver.api.providers.JsonProducerProvider;
import fr.belradex.bdfserver.api.providers.MetadataPhraseDefProvider;
import fr.belradex.bdfserver.api.storage.BdfExtensionStorage;
import fr.belradex.bdfserver.tools.storage.DirectoryEditableResourceStorage;

import java.io.File;

import net.fichotheque.Fichotheque;
import net.fichotheque.exportation.table.TableInclusionResolverProvider;
import net.ixsavex.util.localisation.LocalisationUtils;
import net.ixsavex.util.localisation.Message;


public class DesmographyBdfExtensionInitializer implements BdfExtensionInitializer {

    public DesmographyBdfExtensionInitializer() {
    }

    @Override
    public String getRegistrationName() {
        // The same "desmography" string is the storage key used in init and the extension name
        // that the command and HTML providers check with ownsToExtension.
        return "desmography";
    }

    @Override
    public BdfExtensionInitializer.Factory init(BdfExtensionStorage bdfExtensionStorage, Fichotheque fichotheque) {
        // Both directories are requested under the extension name and then handed to an editable
        // resource storage.
        File dataDirectory = bdfExtensionStorage.getDataDirectory("desmography");
        File backupDirectory = bdfExtensionStorage.getBackupDirectory("desmography");
        new DirectoryEditableResourceStorage("desmography", dataDirectory, backupDirectory);
        return new InternalFactory();
    }


    /**
     * The factory keeps no state and each call creates a new provider, so a caller that wants to
     * reuse a provider must keep the object it gets back.
     */
    private static class InternalFactory implements BdfExtensionInitializer.Factory {

        @Override
        public Object getImplementation(BdfServer bdfServer, Class interfaceClass) {
            // Interface classes are compared with equals, so only the exact interfaces listed
            // below match; any other class, including a subinterface, falls through to null.
            if (interfaceClass.equals(HtmlProducerProvider.class)) {
                return new DesmographyHtmlProducerProvider();
            }
            if (interfaceClass.equals(BdfCommandProvider.class)) {
                return new DesmographyBdfCommandProvider();
            }
            if (interfaceClass.equals(BdfInstructionProvider.class)) {
                return new DesmographyBdfInstructionProvider();
            }
            if (interfaceClass.equals(ActionProvider.class)) {
                return new DesmographyActionProvider();
            }
            if (interfaceClass.equals(MetadataPhraseDefProvider.class)) {
                return new DesmographyMetadataPhraseDefProvider();
            }
            if (interfaceClass.equals(JsonProducerProvider.class)) {
                return new DesmographyJsonProducerProvider();
            }
            // This is the only provider that receives the server, because its axes resolver needs
            // it.
            if (interfaceClass.equals(TableInclusionResolverProvider.class)) {
                return new DesmographyTableInclusionResolverProvider(bdfServer);
            }
            if (interfaceClass.equals(HookHandlerProvider.class)) {
                return new DesmographyHookHandlerProvider();
            }
            // For Message the factory returns the extension's display title as a localisation key
            // rather than a provider.
            if (interfaceClass.equals(Message.class)) {
                return LocalisationUtils.toMessage("_ title.desmography.extension");
            }
            return null;
        }

    }

}
