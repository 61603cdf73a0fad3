/*
 * Exports an Atlas as sxc content. exportSxc hands SXIO an inner content source together with a
 * fixed style string, and SXIO calls back writeContent. writeContent wraps the tables written by
 * AtlasSxcWriter in an office:body element, encoded as UTF-8. The inner class reads the atlas
 * field of its enclosing export object, so one export instance serves one atlas.
 */
package net.cybenix.atlas.tablesexport;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.sxio.SXContentSource;
import net.cybenix.atlas.sxio.SXIO;
import net.cybenix.atlas.sxio.SXIOException;
import net.cybenix.atlas.sxio.StringSXStylesSource;

public class AtlasSxcExport {

    private final Atlas atlas;

    public AtlasSxcExport(Atlas atlas) {
        this.atlas = atlas;
    }

    /**
     * An SXIOException from the write reaches the caller, as the IOException it is.
     */
    public void exportSxc(OutputStream outputStream) throws IOException {
        AtlasContentSource atlasContentSource = new AtlasContentSource();
        // The style part is a constant office:style element; the content part comes from
        // AtlasContentSource.writeContent when SXIO calls it.
        SXIO.write(outputStream, atlasContentSource, new StringSXStylesSource("<office:style></office:style>"));

    }


    private class AtlasContentSource implements SXContentSource {

        AtlasContentSource() {

        }

        @Override
        public void writeContent(OutputStream outputStream) throws SXIOException {
            try {
                // The writer encodes UTF-8, matching what getEncoding reports for this content.
                BufferedWriter bufwriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufwriter.write("<office:body>");
                bufwriter.newLine();
                AtlasSxcWriter sxcWriter = new AtlasSxcWriter();
                sxcWriter.setAppendable(bufwriter);
                sxcWriter.setIndentLength(0);
                sxcWriter.writeAtlas(atlas);
                bufwriter.write("</office:body>");
                bufwriter.newLine();
                // The BufferedWriter is not closed here, so this flush is what pushes its buffered
                // tail, including the closing office:body tag, into outputStream; the stream
                // itself stays open.
                bufwriter.flush();
            } catch (IOException ioe) {
                throw new SXIOException(ioe);
            }

        }


        @Override
        public String getEncoding() {
            return "UTF-8";
        }

        @Override
        public String getFormatName() {
            return "sxc";
        }

        @Override
        public boolean needDeclaration() {
            return true;
        }

        @Override
        public boolean needRootElement() {
            return true;
        }

    }

}
