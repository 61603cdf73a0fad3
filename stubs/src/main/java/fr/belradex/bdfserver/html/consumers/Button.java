/* Stand-in for the host's Button: a form button, printed by an HtmlPrinter. */
package fr.belradex.bdfserver.html.consumers;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import net.ixsavex.util.html.HtmlAttributes;
import net.ixsavex.util.html.HtmlPrinter;

public class Button implements Consumer<HtmlPrinter> {

    /**
     * Prints the button in the command box at the bottom of a form.
     */
    public final static BiConsumer<HtmlPrinter, Button> COMMAND = (hp, button) -> {
        hp.DIV("global-CommandButton").__(button)._DIV();
    };
    private final String type;
    private String text;
    private String title;

    private Button(String type) {
        this.type = type;
    }

    public static Button submit() {
        return new Button("submit");
    }

    /**
     * A submit button whose text is a message key ("_ submit.x").
     */
    public static Button submit(String messageKey) {
        return new Button("submit").text(messageKey.startsWith("_ ") ? messageKey.substring(2) : messageKey);
    }

    public Button text(String text) {
        this.text = text;
        return this;
    }

    public Button title(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void accept(HtmlPrinter hp) {
        hp.BUTTON(new HtmlAttributes().attr("type", type).attr("title", title))
                .__escape((text != null) ? text : title)
                ._BUTTON();
    }

}
