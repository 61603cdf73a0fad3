/* Stand-in for the host utility library's HtmlAttributes: the attributes of one element. */
package net.ixsavex.util.html;

import java.util.LinkedHashMap;
import java.util.Map;

public class HtmlAttributes {

    private final Map<String, String> map = new LinkedHashMap<String, String>();

    public HtmlAttributes() {
    }

    public HtmlAttributes attr(String name, String value) {
        if (value != null) {
            map.put(name, value);
        }
        return this;
    }

    public HtmlAttributes name(String name) {
        return attr("name", name);
    }

    public HtmlAttributes value(String value) {
        return attr("value", value);
    }

    public HtmlAttributes size(String size) {
        return attr("size", size);
    }

    public HtmlAttributes href(CharSequence href) {
        return attr("href", (href == null) ? null : href.toString());
    }

    public HtmlAttributes target(String target) {
        return attr("target", target);
    }

    public HtmlAttributes style(String style) {
        return attr("style", style);
    }

    public HtmlAttributes type(String type) {
        return attr("type", type);
    }

    public HtmlAttributes classes(String classes) {
        return attr("class", classes);
    }

    Map<String, String> getMap() {
        return map;
    }

}
