/* Stand-in for the host's CommonFormHtml: prints a fiche form entry, its label then its input. */
package fr.belradex.bdfserver.html.forms;

import fr.belradex.bdfserver.api.ficheform.FormElement;
import net.ixsavex.util.html.HtmlAttributes;
import net.ixsavex.util.html.HtmlPrinter;

public final class CommonFormHtml {

    private CommonFormHtml() {
    }

    public static boolean printFormElement(HtmlPrinter hp, FormElement formElement, FormParameters formParameters) {
        String name = formElement.getName();
        hp.open("div", new HtmlAttributes().classes("ficheform-entry"));
        hp.open("label", new HtmlAttributes().attr("for", "ff_" + name)).__escape(formElement.getLabel()).close("label");
        HtmlAttributes attributes = new HtmlAttributes().name(name).attr("id", "ff_" + name);
        switch (formElement.getKind()) {
            case "textarea" -> hp.open("textarea", attributes.attr("rows", "4")).__escape(formElement.getValue()).close("textarea");
            case "select" -> {
                hp.open("select", attributes);
                for (String[] option : formElement.getOptionList()) {
                    hp.open("option", new HtmlAttributes().value(option[0])).__escape(option[1]).close("option");
                }
                hp.close("select");
            }
            default -> hp.INPUT_text(attributes.value(formElement.getValue()));
        }
        hp.close("div");
        return true;
    }

}
