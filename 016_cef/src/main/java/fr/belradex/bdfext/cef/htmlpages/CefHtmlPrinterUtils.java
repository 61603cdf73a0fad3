/*
 * Prints a view link and an edit link, each shown as an icon, for one fiche, both opening in the
 * CefSaisie frame.
 */
package fr.belradex.bdfext.cef.htmlpages;

import net.ixsavex.util.html.HA;
import net.ixsavex.util.html.HtmlAttributes;
import net.ixsavex.util.html.HtmlPrinter;

public class CefHtmlPrinterUtils {

    private CefHtmlPrinterUtils() {
    }

    public static void printLienFiche(HtmlPrinter hp, String corpusName, int id) {
        String srcPath = "../../theme/icons/16x16/global_link_";
        HtmlAttributes aHTMLAttributes = HA.href("../../fiches/" + corpusName + "-" + id + ".html")
                .target("CefSaisie")
                .classes("Icon");
        HtmlAttributes imgHTMLAttributes = HA.src(srcPath + "fiche_display.png")
                .alt("")
                .width("16")
                .height("16")
                .titleLocKey("_ link.fiches.fiche_long");


        // The same attribute objects are then changed for the edit link, so it keeps the target,
        // the Icon class, the size and the empty alt; corpus atelier2010 with id 42 gives
        // ../../fiches/atelier2010-42.html, then
        // ../../edition?corpus=atelier2010&id=42&alter=tableau.
        hp.A(aHTMLAttributes).IMG(imgHTMLAttributes)._A().__space();
        aHTMLAttributes.href("../../edition?corpus=" + corpusName + "&id=" + id + "&alter=tableau");
        imgHTMLAttributes.src(srcPath + "fiche_edit.png").titleLocKey("_ link.edition.fichechange_long");
        hp.A(aHTMLAttributes).IMG(imgHTMLAttributes)._A();
    }

}
