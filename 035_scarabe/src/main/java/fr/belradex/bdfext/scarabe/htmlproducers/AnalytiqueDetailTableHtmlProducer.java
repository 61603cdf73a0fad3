/*
 * Renders an HTML page holding the analytic detail table, or only the page shell and command
 * messages when no details are given. The constructor builds a table engine from the details, the
 * recap and the context. printHtml then drives that engine through an HtmlTableWriter, first for
 * the head and then for the body.
 */
package fr.belradex.bdfext.scarabe.htmlproducers;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.ScarabeLocalisation;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetails;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueRecap;
import fr.belradex.bdfext.scarabe.tools.exportation.HtmlTableWriter;
import fr.belradex.bdfext.scarabe.tools.exportation.TableEngine;
import fr.belradex.bdfext.scarabe.tools.exportation.analytique.AnalytiqueDetailTableEngine;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;

public class AnalytiqueDetailTableHtmlProducer extends BdfServerHtmlProducer {

    private final AnalytiqueDetails analytiqueDetails;
    private final ScarabeContext scarabeContext;
    private final TableEngine tableEngine;

    public AnalytiqueDetailTableHtmlProducer(BdfParameters bdfParameters, ScarabeContext scarabeContext, AnalytiqueDetails analytiqueDetails, AnalytiqueRecap analytiqueRecap) {
        super(bdfParameters);
        this.scarabeContext = scarabeContext;
        addExtensionThemeCss("scarabe", "detail.css");
        setBodyCssClass("scarabe-detail-Body");
        this.analytiqueDetails = analytiqueDetails;
        // tableEngine is null exactly when analytiqueDetails is null, and printHtml relies on this
        // by testing analytiqueDetails before it touches the engine.
        if (analytiqueDetails != null) {
            this.tableEngine = new AnalytiqueDetailTableEngine(analytiqueDetails, bdfParameters, ScarabeLocalisation.build(bdfParameters), analytiqueRecap, scarabeContext);
        } else {
            this.tableEngine = null;
        }
    }

    public void printHtml() {
        start();
        printCommandMessageUnit();
        if (analytiqueDetails == null) {
            end();
            return;
        }
        HtmlTableWriter tableWriter = new HtmlTableWriter(this, tableEngine.getScarabeLocalisation().getFormatLocale(), tableEngine.getOdTableDef());
        TABLE("scarabe-detail-Table");
        THEAD();
        // The head flag is set before each engine call so that it matches the THEAD or TBODY
        // section opened around that call.
        tableWriter.setOnHead(true);
        tableEngine.writeHead(tableWriter);
        _THEAD();
        TBODY();
        tableWriter.setOnHead(false);
        tableEngine.writeBody(tableWriter);
        _TBODY();
        _TABLE();
        end();
    }

}
