/* Stand-in for the host's FormHandler: prints fiche form entries with its parameters. */
package fr.belradex.bdfserver.html.forms;

import fr.belradex.bdfserver.api.ficheform.FormElement;
import net.ixsavex.util.html.HtmlPrinter;

public class FormHandler {

    private final FormParameters formParameters;

    private FormHandler(FormParameters formParameters) {
        this.formParameters = formParameters;
    }

    public static FormHandler init(FormParameters formParameters) {
        return new FormHandler(formParameters);
    }

    public boolean printFormElement(HtmlPrinter hp, FormElement formElement) {
        return CommonFormHtml.printFormElement(hp, formElement, formParameters);
    }

}
