package fr.belradex.bdfext.scarabe.api.comptagen;

import java.io.IOException;

/**
 * Writes one line per call. I/O failures reach the caller as IOException.
 */
public interface ComptagenWriter {

    public void writeLigne(ComptagenLigne comptagenLigne) throws IOException;

}
