package fr.belradex.bdfext.scarabe.api.comptagen;

import java.io.IOException;

/**
 * Writes one line per call. I/O failures reach the caller as IOException.
 */
public interface ComptagenWriter {

    /**
     * The charset the written text is to be encoded with.
     */
    public String getCharset();

    /**
     * The file extension, with its dot.
     */
    public String getExtension();

    /**
     * Writes the header row of a format that has one, before the first line; nothing otherwise.
     */
    public default void writeColumns() throws IOException {
    }

    public void writeLigne(ComptagenLigne comptagenLigne) throws IOException;

}
