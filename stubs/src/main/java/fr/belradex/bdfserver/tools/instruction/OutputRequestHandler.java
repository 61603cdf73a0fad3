/* Stand-in for the host's OutputRequestHandler: the request of a page, with its server and user. */
package fr.belradex.bdfserver.tools.instruction;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.OutputParameters;

import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.request.RequestMap;


public class OutputRequestHandler extends RequestHandler {

    private final OutputParameters outputParameters;

    private OutputRequestHandler(OutputParameters outputParameters) {
        super(outputParameters.getRequestMap());
        this.outputParameters = outputParameters;
    }

    public static OutputRequestHandler init(OutputParameters outputParameters) {
        return new OutputRequestHandler(outputParameters);
    }

    public BdfServer getBdfServer() {
        return outputParameters.getBdfServer();
    }

    public Lang getWorkingLang() {
        return outputParameters.getBdfUser().getWorkingLang();
    }

    @Override
    public RequestMap getRequestMap() {
        return outputParameters.getRequestMap();
    }

}
