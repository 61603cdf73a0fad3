/* Stand-in for the host's RequestHandler: reads the parameters of a request. */
package fr.belradex.bdfserver.tools.instruction;

import fr.belradex.bdfserver.api.instruction.BdfParameters;
import java.text.ParseException;
import java.util.Set;
import net.fichotheque.Subset;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.RequestMap;

public class RequestHandler {

    private final RequestMap requestMap;
    private final BdfParameters bdfParameters;

    public RequestHandler(RequestMap requestMap) {
        this(null, requestMap);
    }

    private RequestHandler(BdfParameters bdfParameters, RequestMap requestMap) {
        this.bdfParameters = bdfParameters;
        this.requestMap = requestMap;
    }

    public static RequestHandler init(BdfParameters bdfParameters, RequestMap requestMap) {
        return new RequestHandler(bdfParameters, requestMap);
    }

    /**
     * The corpus named by the "corpus" parameter (its name).
     */
    public Corpus getMandatoryCorpus() throws ErrorMessageException {
        String name = getTrimedParameter("corpus");
        if (name.isEmpty()) {
            throw BdfErrors.emptyMandatoryParameter("corpus");
        }
        Subset subset;
        try {
            subset = bdfParameters.getBdfServer().getFichotheque().getSubset(SubsetKey.parse(SubsetKey.CATEGORY_CORPUS, name));
        } catch (ParseException pe) {
            throw BdfErrors.wrongParameterValue("corpus", name);
        }
        if (subset == null) {
            throw BdfErrors.unknownParameterValue("corpus", name);
        }
        return (Corpus) subset;
    }

    public RequestMap getRequestMap() {
        return requestMap;
    }

    public Set<String> getParameterNameSet() {
        return requestMap.getParameterNameSet();
    }

    /**
     * Every value of the parameter, trimmed, the empty ones left out.
     */
    public String[] getTokens(String name) {
        String[] values = requestMap.getParameterValues(name);
        if (values == null) {
            return new String[0];
        }
        java.util.List<String> list = new java.util.ArrayList<String>();
        for (String value : values) {
            if (!value.trim().isEmpty()) {
                list.add(value.trim());
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * The value trimmed, or an empty string when the parameter is absent.
     */
    public String getTrimedParameter(String name) {
        String value = requestMap.getParameter(name);
        return (value == null) ? "" : value.trim();
    }

}
