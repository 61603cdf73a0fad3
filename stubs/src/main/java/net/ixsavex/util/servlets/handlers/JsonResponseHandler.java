/* Stand-in for the host utility library's JsonResponseHandler: a JSON response. */
package net.ixsavex.util.servlets.handlers;

import java.io.IOException;
import javax.servlet.http.HttpServletResponse;
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.servlets.ResponseHandler;

public class JsonResponseHandler implements ResponseHandler {

    private final JsonProducer jsonProducer;

    private JsonResponseHandler(JsonProducer jsonProducer) {
        this.jsonProducer = jsonProducer;
    }

    public static JsonResponseHandler build(JsonProducer jsonProducer, RequestMap requestMap) {
        return new JsonResponseHandler(jsonProducer);
    }

    /**
     * Cross-origin access for the request (nothing to do in the stand-in: no browser).
     */
    public JsonResponseHandler giveAccess(RequestMap requestMap) {
        return this;
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        response.setContentType("application/json;charset=UTF-8");
        jsonProducer.writeJson(response.getWriter());
    }

}
