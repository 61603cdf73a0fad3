/*
 * Streams an ODS spreadsheet, built from a table engine, as a named file. writeStream hands the
 * output stream to the zip engine with two sources. The styles source copies a classpath resource
 * verbatim. The content source lets OdsTableOutput write the table engine's data together with the
 * supplementary sheet writer. Both sources are inner classes that read the producer's fields when
 * the zip engine calls them.
 */
package fr.belradex.bdfext.scarabe.producers.stream;

import fr.belradex.bdfext.scarabe.tools.exportation.OdsTableOutput;
import fr.belradex.bdfext.scarabe.tools.exportation.TableEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.ixsavex.opendocument.io.OdSource;
import net.ixsavex.opendocument.io.OdZip;
import net.ixsavex.opendocument.io.OdZipEngine;
import net.ixsavex.opendocument.io.SheetWriter;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.io.StreamProducer;

public class TableEngineOdsProducer implements StreamProducer {


    private final String fileName;
    private final TableEngine tableEngine;
    private final SheetWriter supplementarySheetsWriter;


    public TableEngineOdsProducer(String fileName, TableEngine tableEngine, SheetWriter supplementarySheetWriter) {
        this.fileName = fileName;
        this.tableEngine = tableEngine;
        this.supplementarySheetsWriter = supplementarySheetWriter;
    }

    @Override
    public String getMimeType() {
        return "application/vnd.oasis.opendocument.spreadsheet";
    }

    @Override
    public String getCharset() {
        // No charset is reported because the output is a binary zip archive.
        return null;
    }

    @Override
    public String getFileName() {
        return fileName;
    }


    @Override
    public void writeStream(OutputStream outputStream) throws IOException {
        OdZipEngine.run(outputStream,
                OdZip.spreadSheet()
                        .stylesOdSource(new StyleOdSource())
                        .contentOdSource(new ContentOdSource()));
    }

    private class StyleOdSource implements OdSource {

        @Override
        public void writeStream(OutputStream outputStream) throws IOException {
            // The resource is resolved relative to the package of OdsTableOutput, not of this
            // class, and try-with-resources closes the input once it has been copied.
            try (InputStream is = OdsTableOutput.class.getResourceAsStream("styles.xml")) {
                IOUtils.copy(is, outputStream);
            }
        }

    }


    private class ContentOdSource implements OdSource {

        @Override
        public void writeStream(OutputStream outputStream) throws IOException {
            OdsTableOutput.write(outputStream, tableEngine, supplementarySheetsWriter);
        }

    }

}
