/* Stand-in for the host utility library's ResponseCodeException: an HTTP answer that is not 200. */
package net.ixsavex.util.exceptions;

import java.io.IOException;


public class ResponseCodeException extends IOException {

    private final int httpStatusCode;

    public ResponseCodeException(int httpStatusCode) {
        super("HTTP " + httpStatusCode);
        this.httpStatusCode = httpStatusCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

}
