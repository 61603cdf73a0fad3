/*
 * Stand-in for the host utility library's RequestUtils. A request configuration document holds
 * <param name="..." value="..."/> and <attr name="namespace:key"><value>...</value></attr> elements.
 */
package net.ixsavex.util.request;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.Attributes;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class RequestUtils {

    public final static RequestConf EMPTY_REQUESTCONF = new RequestConf(List.of(), new Attributes());

    private RequestUtils() {
    }

    public static RequestConf parseRequestConf(Document document) {
        List<String[]> parameterList = new ArrayList<String[]>();
        NodeList params = document.getElementsByTagName("param");
        for (int i = 0; i < params.getLength(); i++) {
            Element element = (Element) params.item(i);
            parameterList.add(new String[]{element.getAttribute("name"), element.getAttribute("value")});
        }
        Attributes attributes = new Attributes();
        NodeList attrs = document.getElementsByTagName("attr");
        for (int i = 0; i < attrs.getLength(); i++) {
            Element element = (Element) attrs.item(i);
            try {
                AttributeBuilder builder = new AttributeBuilder(AttributeKey.parse(element.getAttribute("name")));
                NodeList values = element.getElementsByTagName("value");
                for (int j = 0; j < values.getLength(); j++) {
                    builder.addValue(values.item(j).getTextContent());
                }
                if (builder.toAttribute() != null) {
                    attributes.putAttribute(builder.toAttribute());
                }
            } catch (ParseException pe) {
            }
        }
        return new RequestConf(parameterList, attributes);
    }

    /**
     * The request with the supplementary parameters' values added after its own.
     */
    public static RequestMap merge(RequestMap requestMap, List<String[]> supplementaryParameterList) {
        AppendableRequestMap merged = new AppendableRequestMap(requestMap);
        for (String[] parameter : supplementaryParameterList) {
            merged.appendParameter(parameter[0], parameter[1]);
        }
        return merged;
    }

}
