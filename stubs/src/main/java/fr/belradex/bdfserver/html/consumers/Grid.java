/* Stand-in for the host's Grid: the rows of a form grid (a label, then its input). */
package fr.belradex.bdfserver.html.consumers;

import java.util.function.Consumer;

import net.ixsavex.util.html.HtmlAttributes;
import net.ixsavex.util.html.HtmlPrinter;


public final class Grid {

    public final static Consumer<HtmlPrinter> START = (hp) -> hp.open("div", new HtmlAttributes().classes("grid-Table"));
    public final static Consumer<HtmlPrinter> END = (hp) -> hp.close("div");

    private Grid() {
    }

    /**
     * A select of the options, named by the attributes.
     */
    public static Consumer<HtmlPrinter> selectRow(String labelKey, HtmlAttributes selectAttributes, Consumer<HtmlPrinter> options) {
        return (hp) -> {
            row(hp, labelKey);
            hp.open("select", selectAttributes).__(options).close("select");
            hp.close("div");
        };
    }

    public static Consumer<HtmlPrinter> textInputRow(String labelKey, HtmlAttributes inputAttributes) {
        return (hp) -> {
            row(hp, labelKey);
            hp.open("input", inputAttributes.type("text"));
            hp.close("div");
        };
    }

    public static Consumer<HtmlPrinter> fileInputRow(String labelKey, HtmlAttributes inputAttributes) {
        return (hp) -> {
            row(hp, labelKey);
            hp.open("input", inputAttributes.type("file"));
            hp.close("div");
        };
    }

    private static void row(HtmlPrinter hp, String labelKey) {
        hp.open("div", new HtmlAttributes().classes("grid-Row"));
        hp.open("label", null).__localize(labelKey).close("label");
    }

}
