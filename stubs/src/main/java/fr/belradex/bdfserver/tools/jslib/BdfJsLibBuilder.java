/* Stand-in for the host's BdfJsLibBuilder: builds a JsLib of extension scripts, templates and third-party libraries. */
package fr.belradex.bdfserver.tools.jslib;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.util.jslib.JsLib;


public class BdfJsLibBuilder {

    private final List<String> urlList = new ArrayList<String>();
    private String extensionName;

    private BdfJsLibBuilder() {
    }

    public static BdfJsLibBuilder init() {
        return new BdfJsLibBuilder();
    }

    public BdfJsLibBuilder setCurrentExtensionName(String extensionName) {
        this.extensionName = extensionName;
        return this;
    }

    public BdfJsLibBuilder addExtensionJs(String path) {
        urlList.add("ext-rsc/" + extensionName + "/js/" + path);
        return this;
    }

    public BdfJsLibBuilder addTemplateFamily(String templateFamily) {
        urlList.add("templates/" + templateFamily + ".js");
        return this;
    }

    public BdfJsLibBuilder addThirdLib(String name, String[] parts) {
        urlList.add("third-lib/" + name + "/" + name + ".js");
        for (String part : parts) {
            urlList.add("third-lib/" + name + "/" + name + "." + part + ".js");
        }
        return this;
    }

    public JsLib toJsLib() {
        return new JsLib(urlList);
    }

}
