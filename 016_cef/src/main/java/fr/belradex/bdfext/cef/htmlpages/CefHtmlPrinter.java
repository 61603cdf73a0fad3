/*
 * Base printer whose subclasses write one complete page in printPage.
 */
package fr.belradex.bdfext.cef.htmlpages;

import net.ixsavex.util.html.PageHtmlPrinter;

public abstract class CefHtmlPrinter extends PageHtmlPrinter {

    public abstract void printPage();


}
