/* Stand-in for the host utility library's StreamTransformerErrorHandler: told of what a StreamTransformer could not be built from. */
package net.ixsavex.util.io;

import javax.xml.transform.TransformerException;

public interface StreamTransformerErrorHandler {

    public void missingResourceError(String resourceUri);

    public void transformerError(TransformerException transformerException);

}
