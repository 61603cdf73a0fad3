/*
 * Supplies styles.xml by copying a file's bytes unchanged, under an encoding given by the caller
 * that SXIO then declares in the styles header.
 */
package net.cybenix.atlas.sxio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InputStreamSXStylesSource implements SXStylesSource {

    String encoding;
    File file;
    InputStream inputStream;

    public InputStreamSXStylesSource(File file, String encoding) {
        this.encoding = encoding;
        this.file = file;
    }

    public String getEncoding() {
        return encoding;
    }

    public void writeStyles(OutputStream os) throws SXIOException {
        try {
            // The file is opened on the first call and its stream is closed once the copy ends;
            // the caller's encoding must match the file's real bytes.
            if ((inputStream == null) && (file != null)) {
                inputStream = new FileInputStream(file);
            }
            byte[] buffer = new byte[1004];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            inputStream.close();
        } catch (IOException ioe) {
            throw new SXIOException(ioe);
        }
    }
}
