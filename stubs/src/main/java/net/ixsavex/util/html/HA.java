/* Stand-in for the host utility library's HA: shortcuts that start an HtmlAttributes. */
package net.ixsavex.util.html;

public final class HA {

    private HA() {
    }

    public static HtmlAttributes href(CharSequence href) {
        return new HtmlAttributes().href(href);
    }

    public static HtmlAttributes src(String src) {
        return new HtmlAttributes().src(src);
    }

    public static HtmlAttributes name(String name) {
        return new HtmlAttributes().name(name);
    }

    public static HtmlAttributes classes(String classes) {
        return new HtmlAttributes().classes(classes);
    }

    public static HtmlAttributes colspan(int colspan) {
        return new HtmlAttributes().attr("colspan", String.valueOf(colspan));
    }

    public static HtmlAttributes type(String type) {
        return new HtmlAttributes().type(type);
    }

    public static HtmlAttributes id(String id) {
        return new HtmlAttributes().id(id);
    }

    public static HtmlAttributes attr(String name, String value) {
        return new HtmlAttributes().attr(name, value);
    }

    public static HtmlAttributes style(String style) {
        return new HtmlAttributes().attr("style", style);
    }

}
