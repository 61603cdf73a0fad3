package fr.belradex.bdfext.scarabe.htmlproducers;

import fr.belradex.bdfext.scarabe.tools.exportation.HtmlTableWriter;
import fr.belradex.bdfext.scarabe.tools.exportation.TableEngine;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;

/**
 * A page of one table engine's table (the general table of a banque), as the analytique detail
 * table page prints its own; without an engine, only the command's message.
 */
public class TableEngineHtmlProducer extends BdfServerHtmlProducer {

    private final TableEngine tableEngine;

    public TableEngineHtmlProducer(BdfParameters bdfParameters, TableEngine tableEngine) {
        super(bdfParameters);
        this.tableEngine = tableEngine;
        // The table's look comes from the extension theme's detail.css and this body class.
        addExtensionThemeCss("scarabe", "detail.css");
        setBodyCssClass("scarabe-detail-Body");
    }

    @Override
    public void printHtml() {
        start();
        // The command's message comes first, even when there is no table.
        printCommandMessageUnit();
        if (tableEngine != null) {
            HtmlTableWriter tableWriter = new HtmlTableWriter(this, tableEngine.getScarabeLocalisation().getFormatLocale(), tableEngine.getOdTableDef());
            TABLE("scarabe-detail-Table");
            THEAD();
            // The writer marks head cells apart from body cells by this flag, so it must be set
            // before each part is written.
            tableWriter.setOnHead(true);
            tableEngine.writeHead(tableWriter);
            _THEAD();
            TBODY();
            tableWriter.setOnHead(false);
            tableEngine.writeBody(tableWriter);
            _TBODY();
            _TABLE();
        }
        end();
    }

}
