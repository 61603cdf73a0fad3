/* Stand-in for the host utility library's HA: shortcuts that start an HtmlAttributes. */
package net.ixsavex.util.html;

public final class HA {

    private HA() {
    }

    public static HtmlAttributes href(CharSequence href) {
        return new HtmlAttributes().href(href);
    }

    public static HtmlAttributes style(String style) {
        return new HtmlAttributes().attr("style", style);
    }

}
