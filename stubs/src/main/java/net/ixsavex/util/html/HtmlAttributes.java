/* Stand-in for the host utility library's HtmlAttributes: the attributes of one element. */
package net.ixsavex.util.html;

import java.util.LinkedHashMap;
import java.util.Map;

public class HtmlAttributes {

    private final static java.util.concurrent.atomic.AtomicInteger ID_COUNTER = new java.util.concurrent.atomic.AtomicInteger();
    private final Map<String, String> map = new LinkedHashMap<String, String>();
    private final Map<String, String> locKeyMap = new LinkedHashMap<String, String>();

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

    /**
     * The element's id; one is made ("hid_1", "hid_2"...) when none is set.
     */
    public String id() {
        return map.computeIfAbsent("id", (k) -> "hid_" + ID_COUNTER.incrementAndGet());
    }

    public HtmlAttributes checked(boolean checked) {
        return attr("checked", checked ? "checked" : null);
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

    public HtmlAttributes src(String src) {
        return attr("src", src);
    }

    public HtmlAttributes alt(String alt) {
        return attr("alt", alt);
    }

    public HtmlAttributes width(String width) {
        return attr("width", width);
    }

    public HtmlAttributes height(String height) {
        return attr("height", height);
    }

    /**
     * Adds a class to the ones already set.
     */
    public HtmlAttributes addClass(String cssClass) {
        String current = map.get("class");
        return attr("class", (current == null) ? cssClass : current + " " + cssClass);
    }

    public HtmlAttributes id(String id) {
        return attr("id", id);
    }

    /**
     * A title given by a message key, localised by the printer that writes the element.
     */
    public HtmlAttributes titleLocKey(String messageKey) {
        map.remove("title");
        locKeyMap.put("title", messageKey);
        return this;
    }

    Map<String, String> getLocKeyMap() {
        return locKeyMap;
    }

    Map<String, String> getMap() {
        return map;
    }


    /**
     * The attributes of a picker (such as Appelant's) that fills the field.
     */
    public HtmlAttributes populate(java.util.Map<String, String> populateAttributes) {
        for (java.util.Map.Entry<String, String> entry : populateAttributes.entrySet()) {
            attr(entry.getKey(), entry.getValue());
        }
        return this;
    }

}
