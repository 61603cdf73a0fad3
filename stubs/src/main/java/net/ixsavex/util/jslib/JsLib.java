/* Stand-in for the host utility library's JsLib: the script files a page loads. */
package net.ixsavex.util.jslib;

import java.util.List;


public class JsLib {

    private final List<String> urlList;

    public JsLib(List<String> urlList) {
        this.urlList = List.copyOf(urlList);
    }

    /**
     * Host side: the script URLs, in loading order.
     */
    public List<String> getUrlList() {
        return urlList;
    }

}
