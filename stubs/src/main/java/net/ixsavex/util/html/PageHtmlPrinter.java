/* Stand-in for the host utility library's PageHtmlPrinter: an HtmlPrinter for a whole page. */
package net.ixsavex.util.html;

import java.util.ArrayList;
import java.util.List;
import net.ixsavex.util.localisation.Lang;

public class PageHtmlPrinter extends HtmlPrinter {

    private final List<String> cssUrlList = new ArrayList<String>();
    private final List<String> jsUrlList = new ArrayList<String>();
    private String reversePath = "";
    private String iconUrl;
    private String iconSize;
    private String bodyCssClass;

    public PageHtmlPrinter() {
    }

    public PageHtmlPrinter addCssUrl(String url) {
        if (!cssUrlList.contains(url)) {
            cssUrlList.add(url);
        }
        return this;
    }

    public PageHtmlPrinter addJsUrl(String url) {
        if (!jsUrlList.contains(url)) {
            jsUrlList.add(url);
        }
        return this;
    }

    /**
     * The page's icon, a PNG image of that size.
     */
    public void addIconPng(String url, String size) {
        this.iconUrl = url;
        this.iconSize = size + "x" + size;
    }

    /**
     * The path back from the page to the server root ("../.."), put before the page's css URLs.
     */
    public void setReversePath(String reversePath) {
        this.reversePath = reversePath.isEmpty() ? "" : reversePath + "/";
    }

    /**
     * The class of the page's body.
     */
    public void setBodyCssClass(String bodyCssClass) {
        this.bodyCssClass = bodyCssClass;
    }

    public void start(Lang lang, String title) {
        printHead(lang, title);
        open("body", (bodyCssClass == null) ? null : new HtmlAttributes().attr("class", bodyCssClass)).print("\n");
    }

    /**
     * A page of frames: a FRAMESET follows the head, in place of the body.
     */
    public void startFrameset(Lang lang, String title) {
        printHead(lang, title);
    }

    private void printHead(Lang lang, String title) {
        print("<!DOCTYPE html>\n").open("html", new HtmlAttributes().attr("lang", lang.toString())).print("\n");
        open("head", null).print("<meta charset=\"UTF-8\">\n");
        open("title", null).__escape(title).close("title").print("\n");
        for (String url : cssUrlList) {
            open("link", new HtmlAttributes().attr("rel", "stylesheet").href(reversePath + url)).print("\n");
        }
        if (iconUrl != null) {
            open("link", new HtmlAttributes().attr("rel", "icon").attr("type", "image/png").attr("sizes", iconSize).href(iconUrl)).print("\n");
        }
        for (String url : jsUrlList) {
            open("script", new HtmlAttributes().attr("src", url)).close("script").print("\n");
        }
        close("head");
    }

    public void end() {
        close("body");
        close("html");
    }

    public void endFrameset() {
        close("html");
    }

}
