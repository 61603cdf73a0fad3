/*
 * Renders the desmoservice administration page, whose body depends on the initialisation state
 * reported by the context. State 1 shows two multipart command forms, DsmdImport and DsmdUpdate,
 * each taking a desmo name and a file, and only the update form carries a confirmation checkbox.
 * State 2 shows an Installation form. States 3 and 4 print only a warning, and any other value
 * makes rendering fail. Command messages are printed before the state-specific content.
 */
package fr.belradex.bdfext.desmoservice.producers.html;

import fr.belradex.bdfext.desmoservice.Desmoservice;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.ProducerParameters;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;
import fr.belradex.bdfserver.html.ParameterMap;
import fr.belradex.bdfserver.html.consumers.Button;
import fr.belradex.bdfserver.html.consumers.Common;
import fr.belradex.bdfserver.html.consumers.Grid;

import java.util.function.Consumer;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.html.CommandBox;
import net.ixsavex.util.html.HtmlPrinter;

public class AdministrationHtmlProducer extends BdfServerHtmlProducer {

    private final DesmoserviceContext desmoserviceContext;


    /**
     * Built once and shared by all instances. It is appended only to the update form, so an update
     * needs the confirmation box ticked while an import does not.
     */
    private static final Consumer<HtmlPrinter> UPDATE_CONFIRM_CHECK = Common.confirmationCheck("_ label.fr-belradex-desmoservice.confirmationcheck_update");

    /**
     * Takes the server and user from the producer parameters and ignores everything else they
     * carry.
     */
    public AdministrationHtmlProducer(ProducerParameters producerParameters, DesmoserviceContext desmoserviceContext) {
        this(producerParameters.getBdfServer(), producerParameters.getBdfUser(), desmoserviceContext);
    }

    public AdministrationHtmlProducer(BdfServer bdfServer, BdfUser bdfUser, DesmoserviceContext desmoserviceContext) {
        super(bdfServer, bdfUser);
        this.desmoserviceContext = desmoserviceContext;
    }

    @Override
    public void printHtml() {
        start();
        // Printed before the state body, so the result of a command such as Installation appears
        // above the refreshed state.
        printCommandMessageUnit();
        switch (desmoserviceContext.getInitState()) {
            case 1:
                printOkState();
                break;
            case 2:
                printUninstalledState();
                break;
            case 3:
                printOldversionState();
                break;
            case 4:
                printErrorState();
                break;
            default:
                // Any state outside 1–4 aborts the page instead of rendering an empty body.
                throw new SwitchException("Unknonw state: " + desmoserviceContext.getInitState());
        }
        end();
    }

    private void printUninstalledState() {
        P().__localize("_ warning.fr-belradex-desmoservice.state_uninstalled")._P();
        // Posts the Installation command with page "Administration", so that after installing the
        // user returns to this page, which then shows the new state.
        FORM_post(Desmoservice.DOMAIN)
                .INPUT_hidden(ParameterMap.init()
                        .command("Installation")
                        .page("Administration"))
                .__(Button.COMMAND, Button.submit("_ submit.fr-belradex-desmoservice.installation"))
                ._FORM();
    }

    private void printOldversionState() {
        P().__localize("_ warning.fr-belradex-desmoservice.state_oldversion")._P();
    }

    private void printErrorState() {
        P().__localize("_ warning.fr-belradex-desmoservice.state_error")._P();
    }

    private void printOkState() {
        // A single CommandBox serves both forms. The action, family, page and multipart flag set
        // here carry over to the update form.
        CommandBox commandBox = CommandBox.init()
                .action(Desmoservice.DOMAIN)
                .family("DSM")
                .page("Administration")
                .multipart(true)
                .name("DsmdImport")
                .lockey("_ DSM-03")
                .submitLocKey("_ submit.fr-belradex-desmoservice.dsmdimport");
        // Both forms send the desmo name as "name" and the file as "file".
        __start(commandBox)
                .__(Grid.START)
                .__(Grid.textInputRow("_ label.fr-belradex-desmoservice.desmoname", name("name").size("20")))
                .__(Grid.fileInputRow("_ label.fr-belradex-desmoservice.dsmdfile", name("file").size("50").classes("global-FileInput")))
                .__(Grid.END)
                .__end(commandBox);
        // The box is changed only after the import form has been printed, so changing its name and
        // keys affects only the second form.
        commandBox
                .name("DsmdUpdate")
                .lockey("_ DSM-04")
                .submitLocKey("_ submit.fr-belradex-desmoservice.dsmdupdate");
        __start(commandBox)
                .__(Grid.START)
                .__(Grid.textInputRow("_ label.fr-belradex-desmoservice.desmoname", name("name").size("20")))
                .__(Grid.fileInputRow("_ label.fr-belradex-desmoservice.dsmdfile", name("file").size("50").classes("global-FileInput")))
                .__(Grid.END)
                .__(UPDATE_CONFIRM_CHECK)
                .__end(commandBox);
    }


}
