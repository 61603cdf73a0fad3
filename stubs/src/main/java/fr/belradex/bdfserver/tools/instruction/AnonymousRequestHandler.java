/* Stand-in for the host's AnonymousRequestHandler: reads a request that needs no user. */
package fr.belradex.bdfserver.tools.instruction;

import fr.belradex.bdfserver.api.BdfServer;

import net.fichotheque.addenda.Addenda;
import net.fichotheque.addenda.Document;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.RequestMap;


public class AnonymousRequestHandler extends RequestHandler {

    private final BdfServer bdfServer;

    private AnonymousRequestHandler(BdfServer bdfServer, RequestMap requestMap) {
        super(requestMap);
        this.bdfServer = bdfServer;
    }

    public static AnonymousRequestHandler init(BdfServer bdfServer, RequestMap requestMap) {
        return new AnonymousRequestHandler(bdfServer, requestMap);
    }

    public String getMandatoryParameter(String name) throws ErrorMessageException {
        String value = getTrimedParameter(name);
        if (value.isEmpty()) {
            throw BdfErrors.emptyMandatoryParameter(name);
        }
        return value;
    }

    /**
     * The document of the "addenda" and "id" parameters.
     */
    public Document getMandatoryDocument() throws ErrorMessageException {
        String addendaName = getMandatoryParameter("addenda");
        String idString = getMandatoryParameter("id");
        Addenda addenda = bdfServer.getFichotheque().getAddendaMap().get(addendaName);
        if (addenda == null) {
            throw BdfErrors.unknownParameterValue("addenda", addendaName);
        }
        Document document;
        try {
            document = addenda.getDocumentById(Integer.parseInt(idString));
        } catch (NumberFormatException nfe) {
            throw BdfErrors.wrongParameterValue("id", idString);
        }
        if (document == null) {
            throw BdfErrors.unknownParameterValue("id", idString);
        }
        return document;
    }

}
