/* Stand-in for the host data model's SimpleTemplate: an XSLT template turning extraction XML into HTML. */
package net.fichotheque.exportation.transformation;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import net.ixsavex.util.attr.Attributes;

public class SimpleTemplate {

    private final Templates templates;
    private final Attributes attributes = new Attributes();

    public SimpleTemplate(Templates templates) {
        this.templates = templates;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public String transform(String extractionString, Map<String, String> parameterMap) {
        try {
            Transformer transformer = templates.newTransformer();
            for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
                transformer.setParameter(entry.getKey(), entry.getValue());
            }
            StringWriter writer = new StringWriter();
            transformer.transform(new StreamSource(new StringReader(extractionString)), new StreamResult(writer));
            return writer.toString();
        } catch (TransformerException te) {
            throw new IllegalStateException(te.getMessage(), te);
        }
    }

}
