/* Stand-in for the host's JsLib: a JavaScript library a page loads. */
package fr.belradex.bdfserver.html.jslib;

import java.util.List;

public final class JsLib {

    private final List<String> urlList;

    /**
     * Host side.
     */
    public JsLib(String... urls) {
        this.urlList = List.of(urls);
    }

    /**
     * Host side: the scripts, relative to the server's root.
     */
    public List<String> getUrlList() {
        return urlList;
    }

}
