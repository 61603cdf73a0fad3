/* Stand-in for the host utility library's ServletUtils: wraps answers into response handlers. */
package net.ixsavex.util.servlets;

import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.servlets.handlers.HtmlResponseHandler;
import net.ixsavex.util.servlets.handlers.SimpleResponseHandler;

public final class ServletUtils {

    private ServletUtils() {
    }

    public static ResponseHandler wrap(String text) {
        return SimpleResponseHandler.init(text);
    }

    public static ResponseHandler wrap(HtmlProducer htmlProducer) {
        return HtmlResponseHandler.init(htmlProducer);
    }

}
