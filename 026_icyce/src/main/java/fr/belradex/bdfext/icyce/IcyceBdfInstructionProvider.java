/*
 * Routes extension paths to pages. The path is matched against a RegexList that is parsed once,
 * when the class loads, from the regex.txt resource. The matched map's page and param values are
 * captured into an instruction that requires a user. That instruction builds the page's
 * ResponseHandler only when it runs. Pages that take a param are built through their newInstance
 * factories, and the others are built through constructors.
 */
package fr.belradex.bdfext.icyce;

import fr.belradex.bdfext.icyce.contentstreams.PaysJs;
import fr.belradex.bdfext.icyce.htmlpages.ConferencePage;
import fr.belradex.bdfext.icyce.htmlpages.ConfirmationBoutonPage;
import fr.belradex.bdfext.icyce.htmlpages.ConfirmationEnvoiPage;
import fr.belradex.bdfext.icyce.htmlpages.IndexPage;
import fr.belradex.bdfext.icyce.htmlpages.ListePage;
import fr.belradex.bdfext.icyce.htmlpages.MesconfsPage;
import fr.belradex.bdfext.icyce.htmlpages.ParlanguePage;
import fr.belradex.bdfext.icyce.htmlpages.SpherePage;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfInstruction;
import fr.belradex.bdfserver.api.instruction.BdfInstructionConstants;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;
import fr.belradex.bdfserver.api.users.BdfUser;

import java.io.IOException;
import java.util.Map;

import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.regex.RegexList;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.servlets.ResponseHandler;

/**
 * Maps the page names of regex.txt to the pages; an unknown name or id gives no response.
 */
public class IcyceBdfInstructionProvider implements BdfInstructionProvider {

    /**
     * Static and filled in the initializer below, so every provider instance shares one parsed
     * list.
     */
    private static RegexList regexList;

    static {
        try {
            // Reads regex.txt from the same package as this class, decoded as UTF-8.
            regexList = RegexList.parse(IOUtils.toString(IcyceBdfInstructionProvider.class.getResourceAsStream("regex.txt"), "UTF-8"));
        } catch (IOException ioe) {
            // Thrown inside a static initializer, this exception makes the class fail to
            // initialize, so no provider can be created.
            throw new InternalResourceException(ioe);
        }
    }

    @Override
    public BdfInstruction getBdfInstruction(BdfServer bdfServer, String extensionPath, RequestMap requestMap) {
        // A null map means no pattern matched, and the server gets no instruction for this path.
        Map<String, String> map = regexList.getMap(extensionPath);
        if (map == null) {
            return null;
        }
        String page = map.get("page");
        // Null when the matched entry gives no param value, as for pages that do not use one.
        String param = map.get("param");
        return new BdfInstruction() {

            @Override
            public short getBdfUserNeed() {
                // The server supplies a user before runInstruction, and every page below is built
                // with that user.
                return BdfInstructionConstants.MANDATORY_BDFUSER;
            }

            @Override
            public ResponseHandler runInstruction(BdfUser bdfUser) {
                // The page is built at run time with the user, not at match time.
                return getResponseHandler(bdfServer, bdfUser, page, param);
            }

        };
    }

    private static ResponseHandler getResponseHandler(BdfServer bdfServer, BdfUser bdfUser, String page, String param) {
        switch (page) {
            case "index":
                return new IndexPage(bdfServer, bdfUser);
            case "pays":
                return new PaysJs(bdfServer, bdfUser);
            case "liste":
                return new ListePage(bdfServer, bdfUser);
            case "parlangue":
                return new ParlanguePage(bdfServer, bdfUser);
            case "mesconfs":
                return new MesconfsPage(bdfServer, bdfUser);
            case "conf":
                return ConferencePage.newInstance(bdfServer, bdfUser, param);
            case "sphere":
                return SpherePage.newInstance(bdfServer, bdfUser, param);
            case "confirmation-bouton":
                return ConfirmationBoutonPage.newInstance(bdfServer, bdfUser, param);
            case "confirmation-envoi":
                return ConfirmationEnvoiPage.newInstance(bdfServer, bdfUser, param);
            // A page name that the regex list yields but that is not handled here gives no
            // response handler.
            default:
                return null;
        }
    }

}
