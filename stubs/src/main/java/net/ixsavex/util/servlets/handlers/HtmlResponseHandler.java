/* Stand-in for the host utility library's HtmlResponseHandler: an HTML page response. */
package net.ixsavex.util.servlets.handlers;

import java.io.IOException;
import javax.servlet.http.HttpServletResponse;
import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.servlets.ResponseHandler;

public class HtmlResponseHandler implements ResponseHandler {

    private final HtmlProducer htmlProducer;

    private HtmlResponseHandler(HtmlProducer htmlProducer) {
        this.htmlProducer = htmlProducer;
    }

    public static HtmlResponseHandler init(HtmlProducer htmlProducer) {
        return new HtmlResponseHandler(htmlProducer);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        response.setContentType("text/html;charset=UTF-8");
        htmlProducer.writeHtml(response.getWriter());
    }

}
