/*
 * Registers the extension under its registration name. On init it returns a factory that builds a
 * provider for each requested interface: HTML pages, commands or menu links. Each provider is
 * created fresh on each getImplementation call, so a new command provider also brings its own
 * FieldKeyMap.
 */
package fr.belradex.bdfext.annuaire;

import fr.belradex.bdfserver.api.BdfExtensionInitializer;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.providers.BdfCommandProvider;
import fr.belradex.bdfserver.api.providers.HtmlProducerProvider;
import fr.belradex.bdfserver.api.providers.MenuLinkProvider;
import fr.belradex.bdfserver.api.storage.BdfExtensionStorage;

import net.fichotheque.Fichotheque;

public class AnnuaireBdfExtensionInitializer implements BdfExtensionInitializer {

    public AnnuaireBdfExtensionInitializer() {
    }

    @Override
    public String getRegistrationName() {
        return Annuaire.REGISTRATION_NAME;
    }

    @Override
    public BdfExtensionInitializer.Factory init(BdfExtensionStorage bdfExtensionStorage, Fichotheque concreteFichotheque) {
        return new InternalFactory();
    }


    private static class InternalFactory implements BdfExtensionInitializer.Factory {

        public InternalFactory() {
        }

        @Override
        public Object getImplementation(BdfServer bdfServer, Class interfaceClass) {
            if (interfaceClass.equals(HtmlProducerProvider.class)) {
                return new AnnuaireHtmlProducerProvider();
            } else if (interfaceClass.equals(BdfCommandProvider.class)) {
                return new AnnuaireBdfCommandProvider();
            } else if (interfaceClass.equals(MenuLinkProvider.class)) {
                return new AnnuaireMenuLinkProvider();
            }
            return null;
        }

    }

}
