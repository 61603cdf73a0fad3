/*
 * Adds two search forms to a server page, but only when the extension's init state is 1: a
 * mouvement form and a ligne form, printed in that order at the "before" insert point. init
 * registers the stylesheet and command-test script, and insert prints the forms through the same
 * producer. Each form posts a selection command with the main page set to fiches. Its text fields
 * are pre-filled from the selection parameters stored for the user under a key specific to that
 * form. Each printInputCell call writes a label cell and a field cell, so a row of three calls
 * makes six cells.
 */
package fr.belradex.bdfext.scarabe.htmlhook;

import fr.belradex.bdfext.scarabe.Scarabe;
import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.commands.SelectionParameters;
import fr.belradex.bdfserver.html.BdfHtmlHook;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;
import fr.belradex.bdfserver.html.ParameterMap;
import fr.belradex.bdfserver.html.consumers.Button;
import fr.belradex.bdfserver.html.consumers.Common;
import fr.belradex.bdfserver.html.consumers.PageUnit;
import fr.belradex.bdfserver.html.jslib.BdfJsLibs;

import java.util.function.Consumer;

import net.fichotheque.corpus.metadata.CorpusField;
import net.ixsavex.util.html.HA;
import net.ixsavex.util.html.HtmlAttributes;
import net.ixsavex.util.html.HtmlPrinter;

public class SelectFormHtmlHook implements BdfHtmlHook {

    private final ScarabeContext scarabeContext;
    /**
     * Checkbox paragraph posting withlignes=1, built once per hook and printed only in the
     * mouvement form.
     */
    private final Consumer<HtmlPrinter> WITH_CHECK = Common.checkboxParagraph("_ label.scarabe.withlignes",
            HA.name("withlignes").value("1"), false);

    public SelectFormHtmlHook(ScarabeContext scarabeContext) {
        this.scarabeContext = scarabeContext;
    }

    @Override
    public void init(BdfServerHtmlProducer bdfHtmlProducer) {
        // Any other state leaves the page without the extension's CSS and script, and insert
        // applies the same test.
        if (scarabeContext.getInitState() != 1) {
            return;
        }
        bdfHtmlProducer.addExtensionThemeCss("scarabe", "selectform.css");
        bdfHtmlProducer.addJsLib(BdfJsLibs.COMMANDTEST);
    }

    @Override
    public void insert(BdfServerHtmlProducer bdfHtmlProducer, String insertName) {
        if (scarabeContext.getInitState() != 1) {
            return;
        }
        // Any other insert name gets no output.
        if (insertName.equals("before")) {
            printMouvement(bdfHtmlProducer);
            printLigne(bdfHtmlProducer);
        }
    }

    private void printMouvement(BdfServerHtmlProducer hp) {
        // The key differs from the ligne form's, so the two forms read separate parameter sets.
        SelectionParameters selectionParameters = SelectionParameters.getSelectionParameters(hp.getBdfUser(), "scarabe.selectionparameters_mouvement");
        CorpusField numerochequeField = scarabeContext.getCoreAliasHolder().getCorpusField("mouvement_numerocheque");
        // The numerocheque cell is printed while its argument is evaluated, after the chained
        // calls before it have run. When numerochequeField is null the ternary yields false and
        // prints nothing, so that row has four cells instead of six. The option row's colspan of 6
        // matches three label-and-field pairs.
        hp.__(PageUnit.start("action-Selection", "_ title.scarabe.mouvementselection"))
                .FORM_post("selection", "List")
                .INPUT_hidden(ParameterMap.init().command(Scarabe.DOMAIN, "MouvementSelection").page("main", "fiches"))
                .TABLE("scarabe-Champs")
                .TR()
                .__(printInputCell(hp, "numeropiece", "_ label.scarabe.numeropiece", 10, selectionParameters))
                .__(printInputCell(hp, "date", "_ label.scarabe.date", 20, selectionParameters))
                .__(printInputCell(hp, "beneficiaire", "_ label.scarabe.beneficiaire", 30, selectionParameters))
                ._TR()
                .TR()
                .__(printInputCell(hp, "banque", "_ label.scarabe.banque", 10, selectionParameters))
                .__(printInputCell(hp, "montant", "_ label.scarabe.montant", 20, selectionParameters))
                .__(printInputCell(hp, "libelle", "_ label.scarabe.libelle", 30, selectionParameters))
                ._TR()
                .TR()
                .__(printInputCell(hp, "rapprochement", "_ label.scarabe.rapprochement", 10, selectionParameters))
                .__(printInputCell(hp, "modepaiement", "_ label.scarabe.modepaiement", 20, selectionParameters))
                .__((numerochequeField != null) ? printInputCell(hp, "numerocheque", "_ label.scarabe.numerocheque", 30, selectionParameters) : false)
                ._TR()
                .TR()
                .TD(HA.colspan(6).classes("scarabe-CelluleOption"))
                .__(WITH_CHECK)
                ._TD()
                ._TR()
                ._TABLE()
                .DIV("scarabe-Submit")
                .__(Button.submit("_ submit.scarabe.mouvementselection"))
                ._DIV()
                ._FORM()
                .__(PageUnit.END);
    }

    private void printLigne(BdfServerHtmlProducer hp) {
        // This form has two rows of three fields, no optional field and no withlignes checkbox.
        SelectionParameters selectionParameters = SelectionParameters.getSelectionParameters(hp.getBdfUser(), "scarabe.selectionparameters_ligne");
        hp.__(PageUnit.start("action-Selection", "_ title.scarabe.ligneselection"))
                .FORM_post("selection", "List")
                .INPUT_hidden(ParameterMap.init().command(Scarabe.DOMAIN, "LigneSelection").page("main", "fiches"))
                .TABLE("scarabe-Champs")
                .TR()
                .__(printInputCell(hp, "date", "_ label.scarabe.date", 20, selectionParameters))
                .__(printInputCell(hp, "beneficiaire", "_ label.scarabe.beneficiaire", 30, selectionParameters))
                .__(printInputCell(hp, "periode", "_ label.scarabe.periode", 30, selectionParameters))
                ._TR()
                .TR()
                .__(printInputCell(hp, "montant", "_ label.scarabe.montant", 20, selectionParameters))
                .__(printInputCell(hp, "libelle", "_ label.scarabe.libelle", 30, selectionParameters))
                .__(printInputCell(hp, "dateprevue", "_ label.scarabe.dateprevue", 30, selectionParameters))
                ._TR()
                ._TABLE()
                .DIV("scarabe-Submit")
                .__(Button.submit("_ submit.scarabe.ligneselection"))
                ._DIV()
                ._FORM()
                .__(PageUnit.END);
    }

    /**
     * Always returns true, so the call can sit inside the producer's fluent chain while writing
     * its cells straight to hp. The value is the stored parameter for inputName, formatted with
     * the user's format locale. Size sets the visible width, e.g. 30 for beneficiaire.
     */
    private boolean printInputCell(BdfServerHtmlProducer hp, String inputName, String messageKey, int size, SelectionParameters selectionParameters) {
        HtmlAttributes textInput = hp.name(inputName)
                .value(selectionParameters.getStringValue(inputName, hp.getFormatLocale()))
                .size(String.valueOf(size));
        // The label's for attribute takes the input attributes' id, which ties it to the text
        // field in the next cell.
        hp.TD("scarabe-CelluleLib")
                .LABEL_for(textInput.id())
                .__localize(messageKey)
                ._LABEL()
                .__colon()
                ._TD()
                .TD("scarabe-CelluleChamp")
                .INPUT_text(textInput)
                ._TD();
        return true;
    }
}
