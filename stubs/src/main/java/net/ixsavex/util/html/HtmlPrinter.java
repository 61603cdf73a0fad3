/* Stand-in for the host utility library's HtmlPrinter: writes HTML elements to an Appendable. */
package net.ixsavex.util.html;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.MessageLocalisation;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.xml.XMLUtils;

public class HtmlPrinter {

    private Appendable appendable;
    private final List<MessageLocalisation> messageLocalisationList = new ArrayList<MessageLocalisation>();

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
        return XMLUtils.escape(text);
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
     * The message of the first localisation added that knows the key; else (without the host's
     * message files) the key as it is, less its "_ " prefix.
     */
    public HtmlPrinter __localize(String messageKey) {
        return __escape(localize(messageKey));
    }

    /**
     * Writes what was printed to the appendable (printing is direct here, so nothing is left).
     */
    public void flush() {
    }

    public void addMessageLocalisation(MessageLocalisation messageLocalisation) {
        messageLocalisationList.add(messageLocalisation);
    }

    /**
     * The message of the key, as __localize prints it.
     */
    public String getLocalization(String messageKey) {
        return localize(messageKey);
    }

    private String localize(String messageKey) {
        String key = messageKey.startsWith("_ ") ? messageKey.substring(2) : messageKey;
        for (MessageLocalisation messageLocalisation : messageLocalisationList) {
            String message = messageLocalisation.toString(key);
            if (message != null) {
                return message;
            }
        }
        return key;
    }

    public HtmlPrinter __dash() {
        return print(" \u2013 ");
    }

    public HtmlPrinter __escape(char c) {
        return __escape(String.valueOf(c));
    }

    public HtmlPrinter __escape(Decimal decimal) {
        return __escape(decimal.toString());
    }

    public HtmlPrinter __append(long value) {
        return print(String.valueOf(value));
    }

    public HtmlPrinter __space() {
        return print(" ");
    }

    public HtmlPrinter DOCTYPE_frameset() {
        return print("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Frameset//EN\" \"http://www.w3.org/TR/html4/frameset.dtd\">\n");
    }

    public HtmlPrinter HTML(Lang lang) {
        return open("html", new HtmlAttributes().attr("lang", lang.toString())).print("\n");
    }

    public HtmlPrinter _HTML() {
        return close("html");
    }

    public HtmlPrinter HEAD() {
        return open("head", null);
    }

    public HtmlPrinter _HEAD() {
        return close("head");
    }

    public HtmlPrinter TITLE() {
        return open("title", null);
    }

    public HtmlPrinter _TITLE() {
        return close("title");
    }

    public HtmlPrinter H3() {
        return open("h3", null);
    }

    public HtmlPrinter H3(HtmlAttributes htmlAttributes) {
        return open("h3", htmlAttributes);
    }

    public HtmlPrinter _H3() {
        return close("h3");
    }

    public HtmlPrinter CODE() {
        return open("code", null);
    }

    public HtmlPrinter _CODE() {
        return close("code");
    }

    public HtmlPrinter SPAN(String cssClass) {
        return open("span", cssClass(cssClass));
    }

    public HtmlPrinter _SPAN() {
        return close("span");
    }

    public HtmlPrinter INPUT(HtmlAttributes htmlAttributes) {
        return open("input", htmlAttributes);
    }

    public HtmlPrinter IMG(HtmlAttributes htmlAttributes) {
        return open("img", htmlAttributes);
    }

    public HtmlPrinter DIV(HtmlAttributes htmlAttributes) {
        return open("div", htmlAttributes);
    }

    public HtmlPrinter DIV() {
        return open("div", null);
    }

    public HtmlPrinter LI(String cssClass) {
        return open("li", cssClass(cssClass));
    }

    public HtmlPrinter LI(HtmlAttributes htmlAttributes) {
        return open("li", htmlAttributes);
    }

    public HtmlPrinter THEAD() {
        return open("thead", null);
    }

    public HtmlPrinter _THEAD() {
        return close("thead");
    }

    public HtmlPrinter TBODY() {
        return open("tbody", null);
    }

    public HtmlPrinter _TBODY() {
        return close("tbody");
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

    public HtmlPrinter SCRIPT() {
        return open("script", null);
    }

    public HtmlPrinter _SCRIPT() {
        return close("script").print("\n");
    }

    public HtmlPrinter __newLine() {
        return print("\n");
    }

    /**
     * A script string literal: quoted, with quotes, backslashes, line ends and "</" escaped.
     */
    public HtmlPrinter __scriptLiteral(String text) {
        return print("\"").print(text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("</", "<\\/")).print("\"");
    }

    public HtmlPrinter __scriptLineEnd() {
        return print(";\n");
    }

    /**
     * The start of a command form: the form, the hidden cmd and page, a fieldset and its legend.
     */
    public HtmlPrinter __start(CommandBox commandBox) {
        HtmlAttributes formAttributes = new HtmlAttributes().attr("action", commandBox.getAction()).attr("method", "post");
        if (commandBox.isMultipart()) {
            formAttributes.attr("enctype", "multipart/form-data");
        }
        open("form", formAttributes);
        INPUT_hidden("cmd", commandBox.getName());
        INPUT_hidden("page", commandBox.getPage());
        for (java.util.function.Consumer<HtmlPrinter> consumer : commandBox.getHiddenList()) {
            consumer.accept(this);
        }
        open("fieldset", new HtmlAttributes().classes(commandBox.getActionCssClass()));
        open("legend", null).__localize(commandBox.getLockey()).close("legend");
        return this;
    }

    /**
     * The end of a command form: its submit button.
     */
    public HtmlPrinter __end(CommandBox commandBox) {
        open("button", new HtmlAttributes().type("submit")).__localize(commandBox.getSubmitLocKey()).close("button");
        close("fieldset");
        close("form");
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
            for (Map.Entry<String, String> entry : htmlAttributes.getLocKeyMap().entrySet()) {
                print(" ").print(entry.getKey()).print("=\"").print(escape(localize(entry.getValue()))).print("\"");
            }
        }
        return print(">");
    }

    public HtmlPrinter close(String tagName) {
        print("</").print(tagName).print(">");
        switch (tagName) {
            case "p", "div", "table", "thead", "tr", "ul", "li", "form", "h1", "h2", "h3", "head", "body", "html", "frameset":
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

    public HtmlPrinter TR(HtmlAttributes htmlAttributes) {
        return open("tr", htmlAttributes);
    }

    public HtmlPrinter _TR() {
        return close("tr");
    }

    public HtmlPrinter TH() {
        return open("th", null);
    }

    public HtmlPrinter TH(HtmlAttributes htmlAttributes) {
        return open("th", htmlAttributes);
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

    public HtmlPrinter TD(HtmlAttributes htmlAttributes) {
        return open("td", htmlAttributes);
    }

    public HtmlPrinter LABEL_for(String id) {
        return open("label", new HtmlAttributes().attr("for", id));
    }

    public HtmlPrinter _LABEL() {
        return close("label");
    }

    public HtmlPrinter INPUT_checkbox(HtmlAttributes htmlAttributes) {
        HtmlAttributes attributes = new HtmlAttributes().attr("type", "checkbox");
        attributes.getMap().putAll(htmlAttributes.getMap());
        return open("input", attributes);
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

    public HtmlPrinter P(String cssClass) {
        return open("p", cssClass(cssClass));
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

    public HtmlPrinter BR() {
        return open("br", new HtmlAttributes());
    }

    public HtmlPrinter SMALL() {
        return open("small", new HtmlAttributes());
    }

    public HtmlPrinter _SMALL() {
        return close("small");
    }

    public HtmlPrinter TEXTAREA(HtmlAttributes htmlAttributes) {
        return open("textarea", htmlAttributes);
    }

    public HtmlPrinter _TEXTAREA() {
        return close("textarea");
    }

    public HtmlPrinter UL() {
        return open("ul", null);
    }

    public HtmlPrinter UL(String cssClass) {
        return open("ul", cssClass(cssClass));
    }

    public HtmlPrinter UL(HtmlAttributes htmlAttributes) {
        return open("ul", htmlAttributes);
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

    public HtmlPrinter FORM_post(String action) {
        return open("form", new HtmlAttributes().attr("action", action).attr("method", "post"));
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

    public HtmlPrinter INPUT_text(HtmlAttributes htmlAttributes) {
        HtmlAttributes attributes = new HtmlAttributes().attr("type", "text");
        attributes.getMap().putAll(htmlAttributes.getMap());
        return open("input", attributes);
    }

}
