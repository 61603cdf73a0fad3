package fr.belradex.bdfext.manuel.html;

import net.ixsavex.util.html.HtmlAttributes;
import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.html.PageHtmlPrinter;
import net.ixsavex.util.localisation.Lang;

/**
 * The manual's frameset: the menu above, the chapter tree (frame ManuelListe) beside the edit
 * frame (ManuelSaisie) that the tree's links open in.
 */
public class CadreHtmlProducer implements HtmlProducer {

    public CadreHtmlProducer() {
    }

    @Override
    public void writeHtml(Appendable appendable) {
        PageHtmlPrinter hp = new PageHtmlPrinter();
        hp.initPrinter(appendable);
        hp.startFrameset(Lang.build("fr"), "Manuel");
        // The menu gets 60 pixels at the top. The row below is split in two: the tree takes 50% of
        // the width and the edit frame the rest. Links elsewhere target these frame names.
        hp.FRAMESET(new HtmlAttributes().attr("rows", "60,*"))
                .FRAME(hp.name("ManuelMenu").attr("src", "Menu"))
                .FRAMESET(new HtmlAttributes().attr("cols", "50%,*"))
                .FRAME(hp.name("ManuelListe").attr("src", "Arbo"))
                .FRAME(hp.name("ManuelSaisie").attr("src", "Saisie"))
                ._FRAMESET()
                ._FRAMESET();
        hp.endFrameset();
    }

}
