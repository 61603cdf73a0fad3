/* Stand-in for the host utility library's HA: short ways to make HtmlAttributes. */
package net.ixsavex.util.html;

public final class HA {

    private HA() {
    }

    public static HtmlAttributes href(String href) {
        return new HtmlAttributes().href(href);
    }

}
