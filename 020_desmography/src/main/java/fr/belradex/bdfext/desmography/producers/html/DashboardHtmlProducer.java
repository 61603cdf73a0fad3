/*
 * Renders the shell of a desmography dashboard whose content is built in the browser by the
 * dashboard script. The constructor registers the deploy, appelant and dashboard scripts and a
 * stylesheet, and keeps the atlas, the chosen language and the atlas languages. printHtml writes
 * one script block that assigns Dashboard globals: a fixed registration name, the atlas term
 * thesaurus name, the current language and the array of atlas languages. It then writes two empty
 * containers for the script to fill.
 */
package fr.belradex.bdfext.desmography.producers.html;

import fr.belradex.bdfext.desmography.DesmographyJsLibs;
import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfserver.api.instruction.ProducerParameters;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;
import fr.belradex.bdfserver.html.jslib.CommonJsLibs;

import net.ixsavex.util.html.HA;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.Langs;

public class DashboardHtmlProducer extends BdfServerHtmlProducer {

    private final Atlas atlas;
    private final Lang atlasLang;
    private final Langs atlasLangs;


    public DashboardHtmlProducer(ProducerParameters producerParameters, Atlas atlas, Lang atlasLang) {
        super(producerParameters);
        addJsLib(CommonJsLibs.DEPLOY);
        addJsLib(CommonJsLibs.APPELANT);
        addJsLib(DesmographyJsLibs.DASHBOARD);
        addExtensionThemeCss("desmography", "dashboard.css");
        this.atlas = atlas;
        this.atlasLang = atlasLang;
        // Languages are read from the atlas once, at construction, and reused by printLangs.
        this.atlasLangs = atlas.getLangs();
    }

    @Override
    public void printHtml() {
        start();
        // Each global is written as escaped text followed by a script literal and a line end, so
        // values reach the script quoted rather than as raw code.
        SCRIPT()
                .__newLine()
                .__escape("Dashboard.REGISTRATION_NAME=").__scriptLiteral("desmography").__scriptLineEnd()
                .__escape("Dashboard.ATLAS=").__scriptLiteral( atlas.getTermThesaurus().getSubsetKey().getSubsetName() ).__scriptLineEnd()
                .__escape("Dashboard.LANG=").__scriptLiteral( atlasLang.toString()).__scriptLineEnd()
                .__escape("Dashboard.LANGS=").__( printLangs() ).__scriptLineEnd()
                ._SCRIPT();
        // Both containers are written empty with fixed ids: menubarPane and mainPane.
        DIV(HA.id("menubarPane"))._DIV();
        DIV(HA.id("mainPane"))._DIV();
        end();
    }

    /*
     * Writes the languages as a script array; the return value only lets the
     * call take place inside the chained script output.
     */
    private boolean printLangs() {
        // The flag puts a comma before every language except the first, so fr then en gives
        // ["fr","en"] and an empty language set gives [].
        boolean next = false;
        __escape("[");
        for (Lang lang: atlasLangs) {
            if (next) {
                __escape(",");
            } else {
                next = true;
            }
            __scriptLiteral(lang.toString());
        }
        __escape("]");
        return true;
    }

}
