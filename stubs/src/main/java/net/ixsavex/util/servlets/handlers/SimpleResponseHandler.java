/* Stand-in for the host utility library's SimpleResponseHandler: a text response. */
package net.ixsavex.util.servlets.handlers;

import java.io.IOException;
import javax.servlet.http.HttpServletResponse;
import net.ixsavex.util.servlets.ResponseHandler;

public class SimpleResponseHandler implements ResponseHandler {

    private final String text;
    private final String mimeType;

    private SimpleResponseHandler(String text, String mimeType) {
        this.text = text;
        this.mimeType = mimeType;
    }

    public static SimpleResponseHandler init(String text) {
        return new SimpleResponseHandler(text, "text/plain");
    }

    public static SimpleResponseHandler init(String text, String mimeType) {
        return new SimpleResponseHandler(text, mimeType);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        response.setContentType(mimeType + ";charset=UTF-8");
        response.getWriter().write(text);
    }

}
