package net.cybenix.atlas.display;

import java.io.IOException;

import net.ixsavex.util.xml.svg.SvgWriter;

/**
 * The SVG writer of the atlas exports (SvgExport): the utility library's SvgWriter, with or
 * without the SVG 1.0 DOCTYPE after the XML declaration.
 */
public class AwtSvgWriter extends SvgWriter {

    private final boolean withDoctype;

    public AwtSvgWriter(boolean withDoctype) {
        this.withDoctype = withDoctype;
    }

    @Override
    public void appendXMLDeclaration() throws IOException {
        super.appendXMLDeclaration();
        if (withDoctype) {
            // The DOCTYPE names svg:svg as root, so it matches only a root element written with
            // that prefix.
            getAppendable().append("\n<!DOCTYPE svg:svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">");
        }
    }

}
