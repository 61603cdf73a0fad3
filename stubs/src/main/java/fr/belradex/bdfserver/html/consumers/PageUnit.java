/* Stand-in for the host's PageUnit: a titled block of a page. */
package fr.belradex.bdfserver.html.consumers;

import java.util.function.Consumer;
import net.ixsavex.util.html.HtmlAttributes;
import net.ixsavex.util.html.HtmlPrinter;
import net.ixsavex.util.localisation.Litteral;

public final class PageUnit {

    public final static Consumer<HtmlPrinter> END = (hp) -> hp._DIV();

    private PageUnit() {
    }

    /**
     * The title is a message key ("_ title.x").
     */
    public static Consumer<HtmlPrinter> start(String name, String titleKey) {
        return (hp) -> hp.open("div", new HtmlAttributes().classes("unit-Unit").attr("id", name))
                .H2().__localize(titleKey)._H2();
    }

    public static Consumer<HtmlPrinter> start(String name, Litteral title) {
        return (hp) -> hp.open("div", new HtmlAttributes().classes("unit-Unit").attr("id", name))
                .H2().__escape(title.toString())._H2();
    }

}
