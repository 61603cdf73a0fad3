/*
 * Builds, once at class load, the script library for the dashboard page: four extension scripts
 * starting with _core.js, the extension's dashboard template family, and the jQuery form plugin.
 * The private constructor keeps this holder class from being instantiated.
 */
package fr.belradex.bdfext.desmography;

import fr.belradex.bdfserver.tools.jslib.BdfJsLibBuilder;
import fr.belradex.bdfserver.tools.jslib.BdfJsLibUtils;

import net.ixsavex.util.jslib.JsLib;


public final class DesmographyJsLibs {

    public static final JsLib DASHBOARD;

    static {
        DASHBOARD = BdfJsLibBuilder.init()
                .setCurrentExtensionName("desmography")
                .addExtensionJs("dashboard/_core.js")
                .addExtensionJs("dashboard/grids.js")
                .addExtensionJs("dashboard/families.js")
                .addExtensionJs("dashboard/parameters.js")
                .addTemplateFamily(BdfJsLibUtils.getExtensionTemplateFamily("dashboard", "desmography"))
                .addThirdLib("jquery", new String[]{"form"})
                .toJsLib();
    }


    private DesmographyJsLibs() {
    }

}
