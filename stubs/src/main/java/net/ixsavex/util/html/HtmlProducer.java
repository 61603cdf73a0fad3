/* Stand-in for the host utility library's HtmlProducer: something that writes an HTML page. */
package net.ixsavex.util.html;

import java.io.IOException;

public interface HtmlProducer {

    public void writeHtml(Appendable appendable) throws IOException;

}
