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


    /**
     * The confirmation checkbox of a command (parameter "confirmation"), with its label.
     */
    public static Consumer<HtmlPrinter> confirmationCheck(String messageKey) {
        return (hp) -> checkboxParagraph(messageKey, new HtmlAttributes().name("confirmation").value("ok"), false).accept(hp);
    }

}
