/* Stand-in for the host's Common: small blocks shared by the server's pages. */
package fr.belradex.bdfserver.html.consumers;

import java.util.function.Consumer;

import net.ixsavex.util.html.HtmlAttributes;
import net.ixsavex.util.html.HtmlPrinter;

public final class Common {

    private Common() {
    }

    /**
     * A paragraph with a checkbox and its label (a message key).
     */
    public static Consumer<HtmlPrinter> checkboxParagraph(String messageKey, HtmlAttributes checkboxAttributes, boolean checked) {
        checkboxAttributes.id();
        return (hp) -> hp.P()
                .INPUT_checkbox(checkboxAttributes.checked(checked))
                .LABEL_for(checkboxAttributes.id())
                .__localize(messageKey)
                ._LABEL()
                ._P();
    }

}
