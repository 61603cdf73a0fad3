/* Stand-in for the host utility library's HtmlCleaner: cleans HTML read into fiches (none is read here). */
package net.ixsavex.util.html;

public class HtmlCleaner {

    public HtmlCleaner() {
    }

}
