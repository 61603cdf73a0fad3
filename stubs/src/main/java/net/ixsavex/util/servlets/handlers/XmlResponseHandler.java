/* Stand-in for the host utility library's XmlResponseHandler: an XML response. */
package net.ixsavex.util.servlets.handlers;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.xml.XmlProducer;


public class XmlResponseHandler implements ResponseHandler {

    private final XmlProducer xmlProducer;
    private final String mimeType;

    private XmlResponseHandler(XmlProducer xmlProducer, String mimeType) {
        this.xmlProducer = xmlProducer;
        this.mimeType = mimeType;
    }

    public static XmlResponseHandler init(XmlProducer xmlProducer) {
        return new XmlResponseHandler(xmlProducer, "application/xml");
    }

    public static XmlResponseHandler init(XmlProducer xmlProducer, String mimeType) {
        return new XmlResponseHandler(xmlProducer, mimeType);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        response.setContentType(mimeType + ";charset=UTF-8");
        xmlProducer.writeXml(response.getWriter());
    }

}
