/*
 * Turns a list of ComptagenLigne into a downloadable text file in one of four formats. The
 * constructor picks the writer for the format, and that writer appends to the shared buffer buf.
 * writeStream clears the buffer, writes the column line, then each ligne in list order. It then
 * encodes the whole buffer in the writer's charset and writes it out in one call. The MIME type
 * stays "text/plain" whatever the format, while charset and extension come from the writer.
 */
package fr.belradex.bdfext.scarabe.producers.stream;

import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenLigne;
import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenWriter;
import fr.belradex.bdfext.scarabe.tools.comptagen.writers.CegidComptagenWriter;
import fr.belradex.bdfext.scarabe.tools.comptagen.writers.FecComptagenWriter;
import fr.belradex.bdfext.scarabe.tools.comptagen.writers.SageComptagenWriter;
import fr.belradex.bdfext.scarabe.tools.comptagen.writers.WinbizComptagenWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;

import net.fichotheque.alias.AliasHolder;
import net.ixsavex.util.io.StreamProducer;

/**
 * The file of a comptagen export: its lignes written by the writer of the format, in the writer's
 * charset, named "comptagen-FORMAT" with the writer's extension.
 */
public class ComptagenStreamProducer implements StreamProducer {

    public final static String STREAM_OBJ = "scarabe.obj_comptagenstream";
    /**
     * An unmodifiable list; Comptagen checks the format parameter against it.
     */
    public final static List<String> FORMATS = List.of("sage", "cegid", "winbiz", "fec");
    private final String format;
    private final List<ComptagenLigne> ligneList;
    /**
     * Shared with the writer chosen below; the whole file is built here in memory before any byte
     * is written.
     */
    private final StringBuilder buf = new StringBuilder();
    private final ComptagenWriter comptagenWriter;

    public ComptagenStreamProducer(String format, List<ComptagenLigne> ligneList, AliasHolder coreAliasHolder, int exportFractionDigits) {
        this.format = format;
        this.ligneList = ligneList;
        switch (format) {
            case "sage":
                comptagenWriter = new SageComptagenWriter(buf, coreAliasHolder, exportFractionDigits);
                break;
            case "cegid":
                comptagenWriter = new CegidComptagenWriter(buf, coreAliasHolder, exportFractionDigits);
                break;
            case "winbiz":
                comptagenWriter = new WinbizComptagenWriter(buf, coreAliasHolder, exportFractionDigits);
                break;
            // Any format other than the first three, "fec" included, gets the FEC writer.
            default:
                comptagenWriter = new FecComptagenWriter(buf, coreAliasHolder, exportFractionDigits);
        }
    }

    @Override
    public String getMimeType() {
        return "text/plain";
    }

    @Override
    public String getCharset() {
        return comptagenWriter.getCharset();
    }

    @Override
    public String getFileName() {
        // For example "comptagen-sage" followed by the extension the Sage writer gives.
        return "comptagen-" + format + comptagenWriter.getExtension();
    }

    @Override
    public void writeStream(OutputStream outputStream) throws IOException {
        // Clearing first means a second call writes the file once more, not the file twice.
        buf.setLength(0);
        comptagenWriter.writeColumns();
        for (ComptagenLigne ligne : ligneList) {
            comptagenWriter.writeLigne(ligne);
        }
        // The charset name comes from the writer, so the bytes match the charset this producer
        // reports.
        outputStream.write(buf.toString().getBytes(Charset.forName(getCharset())));
    }

}
