/* Stand-in for the host utility library's HtmlPrinter: writes HTML elements to an Appendable. */
package net.ixsavex.util.html;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class HtmlPrinter {

    private Appendable appendable;

    public HtmlPrinter() {
    }

    public void initPrinter(Appendable appendable) {
        this.appendable = appendable;
    }

    protected HtmlPrinter print(CharSequence raw) {
        try {
            appendable.append(raw);
        } catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }
        return this;
    }

    public static String escape(String text) {
        StringBuilder buf = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '<' -> buf.append("&lt;");
                case '>' -> buf.append("&gt;");
                case '&' -> buf.append("&amp;");
                case '"' -> buf.append("&quot;");
                default -> buf.append(c);
            }
        }
        return buf.toString();
    }

    public HtmlPrinter __escape(String text) {
        return print(escape((text == null) ? "" : text));
    }

    /**
     * The object's text (toString), escaped.
     */
    public HtmlPrinter __escape(Object object) {
        return __escape((object == null) ? null : object.toString());
    }

    public HtmlPrinter __append(int value) {
        return print(String.valueOf(value));
    }

    public HtmlPrinter __colon() {
        return print("&nbsp;: ");
    }

    public HtmlPrinter __nonBreakableSpace() {
        return print("&nbsp;");
    }

    /**
     * Without the host's message files, a message key is written as it is, less its "_ " prefix.
     */
    public HtmlPrinter __localize(String messageKey) {
        return __escape(messageKey.startsWith("_ ") ? messageKey.substring(2) : messageKey);
    }

    public HtmlPrinter __(Consumer<HtmlPrinter> consumer) {
        consumer.accept(this);
        return this;
    }

    public <T> HtmlPrinter __(BiConsumer<HtmlPrinter, T> consumer, T value) {
        consumer.accept(this, value);
        return this;
    }

    /**
     * The argument is what a printing method returned: it was written while the argument was
     * computed.
     */
    public HtmlPrinter __(boolean done) {
        return this;
    }

    public HtmlAttributes name(String name) {
        return new HtmlAttributes().name(name);
    }

    public HtmlPrinter open(String tagName, HtmlAttributes htmlAttributes) {
        print("<").print(tagName);
        if (htmlAttributes != null) {
            for (Map.Entry<String, String> entry : htmlAttributes.getMap().entrySet()) {
                print(" ").print(entry.getKey()).print("=\"").print(escape(entry.getValue())).print("\"");
            }
        }
        return print(">");
    }

    public HtmlPrinter close(String tagName) {
        print("</").print(tagName).print(">");
        switch (tagName) {
            case "p", "div", "table", "tr", "ul", "li", "form", "h1", "h2", "h3", "head", "body", "html", "frameset":
                print("\n");
        }
        return this;
    }

    private static HtmlAttributes cssClass(String cssClass) {
        return new HtmlAttributes().classes(cssClass);
    }

    public HtmlPrinter TABLE() {
        return open("table", null);
    }

    public HtmlPrinter TABLE(String cssClass) {
        return open("table", cssClass(cssClass));
    }

    public HtmlPrinter TABLE(HtmlAttributes htmlAttributes) {
        return open("table", htmlAttributes);
    }

    public HtmlPrinter _TABLE() {
        return close("table");
    }

    public HtmlPrinter TR() {
        return open("tr", null);
    }

    public HtmlPrinter _TR() {
        return close("tr");
    }

    public HtmlPrinter TH() {
        return open("th", null);
    }

    public HtmlPrinter _TH() {
        return close("th");
    }

    public HtmlPrinter TD() {
        return open("td", null);
    }

    public HtmlPrinter TD(String cssClass) {
        return open("td", cssClass(cssClass));
    }

    public HtmlPrinter _TD() {
        return close("td");
    }

    public HtmlPrinter EM() {
        return open("em", null);
    }

    public HtmlPrinter _EM() {
        return close("em");
    }

    public HtmlPrinter P() {
        return open("p", null);
    }

    public HtmlPrinter _P() {
        return close("p");
    }

    public HtmlPrinter H1() {
        return open("h1", null);
    }

    public HtmlPrinter _H1() {
        return close("h1");
    }

    public HtmlPrinter H2() {
        return open("h2", null);
    }

    public HtmlPrinter _H2() {
        return close("h2");
    }

    public HtmlPrinter UL() {
        return open("ul", null);
    }

    public HtmlPrinter _UL() {
        return close("ul");
    }

    public HtmlPrinter LI() {
        return open("li", null);
    }

    public HtmlPrinter _LI() {
        return close("li");
    }

    public HtmlPrinter DIV(String cssClass) {
        return open("div", cssClass(cssClass));
    }

    public HtmlPrinter _DIV() {
        return close("div");
    }

    public HtmlPrinter A(HtmlAttributes htmlAttributes) {
        return open("a", htmlAttributes);
    }

    public HtmlPrinter _A() {
        return close("a");
    }

    public HtmlPrinter BUTTON(HtmlAttributes htmlAttributes) {
        return open("button", htmlAttributes);
    }

    public HtmlPrinter _BUTTON() {
        return close("button");
    }

    public HtmlPrinter FRAMESET(HtmlAttributes htmlAttributes) {
        return open("frameset", htmlAttributes).print("\n");
    }

    public HtmlPrinter _FRAMESET() {
        return close("frameset");
    }

    public HtmlPrinter FRAME(HtmlAttributes htmlAttributes) {
        return open("frame", htmlAttributes).print("\n");
    }

    public HtmlPrinter FORM_post(String action, String target) {
        return open("form", new HtmlAttributes().attr("action", action).attr("method", "post").attr("target", target));
    }

    public HtmlPrinter FORM_post(String action, String target, String enctype) {
        return open("form", new HtmlAttributes().attr("action", action).attr("method", "post").attr("target", target).attr("enctype", enctype));
    }

    public HtmlPrinter _FORM() {
        return close("form");
    }

    public HtmlPrinter INPUT_hidden(String name, String value) {
        return open("input", new HtmlAttributes().attr("type", "hidden").name(name).value(value));
    }

    public HtmlPrinter INPUT_hidden(Map<String, String> parameterMap) {
        for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
            INPUT_hidden(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public HtmlPrinter SPAN(HtmlAttributes htmlAttributes) {
        return open("span", htmlAttributes);
    }

    public HtmlPrinter _SPAN() {
        return close("span");
    }

    public HtmlPrinter SELECT(String name) {
        return open("select", name(name));
    }

    public HtmlPrinter _SELECT() {
        return close("select");
    }

    public HtmlPrinter OPTION(String value, boolean selected) {
        return open("option", new HtmlAttributes().value(value).attr("selected", selected ? "selected" : null));
    }

    public HtmlPrinter _OPTION() {
        return close("option");
    }

    public HtmlPrinter INPUT(HtmlAttributes htmlAttributes) {
        return open("input", htmlAttributes);
    }

    public HtmlPrinter INPUT_text(HtmlAttributes htmlAttributes) {
        HtmlAttributes attributes = new HtmlAttributes().attr("type", "text");
        attributes.getMap().putAll(htmlAttributes.getMap());
        return open("input", attributes);
    }

}
