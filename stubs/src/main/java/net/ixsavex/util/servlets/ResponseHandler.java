/* Stand-in for the host utility library's ResponseHandler: writes a response. */
package net.ixsavex.util.servlets;

import java.io.IOException;
import javax.servlet.http.HttpServletResponse;

public interface ResponseHandler {

    public void handleResponse(HttpServletResponse response) throws IOException;

    /**
     * The time the content last changed, -1 when unknown.
     */
    public default long getLastModified() {
        return -1L;
    }

}
