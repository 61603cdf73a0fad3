/* Stand-in for the host utility library's TempStorageAppendable: text kept aside to be written later (here in memory). */
package net.ixsavex.util.io;

import java.io.IOException;

public class TempStorageAppendable implements Appendable {

    private final StringBuilder buf = new StringBuilder();

    @Override
    public Appendable append(CharSequence csq) {
        buf.append(csq);
        return this;
    }

    @Override
    public Appendable append(CharSequence csq, int start, int end) {
        buf.append(csq, start, end);
        return this;
    }

    @Override
    public Appendable append(char c) {
        buf.append(c);
        return this;
    }

    /**
     * Host side: writes the text kept.
     */
    public void writeTo(Appendable appendable) throws IOException {
        appendable.append(buf);
    }

}
