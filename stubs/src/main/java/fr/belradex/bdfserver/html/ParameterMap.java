/* Stand-in for the host's ParameterMap: the hidden parameters of a form or a link. */
package fr.belradex.bdfserver.html;

import java.util.LinkedHashMap;

public class ParameterMap extends LinkedHashMap<String, String> {

    private ParameterMap() {
    }

    public static ParameterMap init() {
        return new ParameterMap();
    }

    /**
     * A command of another domain than the one the request goes to: "domain/name".
     */
    public ParameterMap command(String domain, String commandName) {
        put("cmd", domain + "/" + commandName);
        return this;
    }

    /**
     * The page shown after the request: "domain/page".
     */
    public ParameterMap page(String domain, String page) {
        put("page", domain + "/" + page);
        return this;
    }


    /**
     * A command of the domain the request goes to.
     */
    public ParameterMap command(String commandName) {
        put("cmd", commandName);
        return this;
    }

    /**
     * A page of the domain the request goes to.
     */
    public ParameterMap page(String page) {
        put("page", page);
        return this;
    }

}
