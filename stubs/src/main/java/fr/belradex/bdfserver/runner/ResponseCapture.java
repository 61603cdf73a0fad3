/*
 * Part of the stand-in host's runner: a servlet response kept in memory. Text (a text type, or
 * characters written through the writer but not as a download) is printed; a binary stream is
 * written to target/runner-output/ and its name and size are printed.
 */
package fr.belradex.bdfserver.runner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;

public class ResponseCapture {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Map<String, String> headerMap = new LinkedHashMap<String, String>();
    private String contentType = "text/plain";
    private String charset = "UTF-8";
    private PrintWriter writer;
    private int status = 200;

    public HttpServletResponse getResponse() {
        return (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{HttpServletResponse.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "setContentType" -> setContentType((String) args[0]);
                case "getContentType" -> {
                    return contentType;
                }
                case "setCharacterEncoding" -> charset = (String) args[0];
                case "getCharacterEncoding" -> {
                    return charset;
                }
                // addHeader replaces any earlier value of the same name here, unlike the Servlet
                // API, where it adds one more value.
                case "setHeader", "addHeader" -> headerMap.put(((String) args[0]).toLowerCase(), String.valueOf(args[1]));
                case "setStatus" -> status = (Integer) args[0];
                // sendError here writes the message into the body, whereas a servlet container
                // clears the buffer, sends its own error page and commits the response.
                case "sendError" -> {
                    status = (Integer) args[0];
                    getWriter().write((args.length > 1) ? (String) args[1] : "");
                }
                case "getWriter" -> {
                    return getWriter();
                }
                // Both getWriter and getOutputStream may be used here, writing into one buffer;
                // the Servlet API throws IllegalStateException once the other was called.
                case "getOutputStream" -> {
                    return new CaptureOutputStream();
                }
                case "toString" -> {
                    return "ResponseCapture";
                }
            }
            // Other methods do nothing: containsHeader and isCommitted give false, and getHeader
            // gives null, whatever was set.
            Class<?> returnType = method.getReturnType();
            if (returnType == boolean.class) {
                return false;
            } else if (returnType == int.class) {
                return 0;
            } else if (returnType == long.class) {
                return 0L;
            }
            return null;
        });
    }

    private void setContentType(String value) {
        int idx = value.indexOf(";charset=");
        if (idx == -1) {
            contentType = value.trim();
        } else {
            contentType = value.substring(0, idx).trim();
            charset = value.substring(idx + 9).trim();
        }
    }

    private PrintWriter getWriter() {
        if (writer == null) {
            writer = new PrintWriter(new OutputStreamWriter(bytes, Charset.forName(charset)));
        }
        return writer;
    }

    public void print(String path, StringBuilder buf) throws IOException {
        if (writer != null) {
            writer.flush();
        }
        if (status != 200) {
            buf.append("Status ").append(status).append('\n');
        }
        boolean text = contentType.startsWith("text/") || contentType.contains("json") || contentType.contains("xml") || contentType.contains("javascript");
        // Characters written through the writer, not as a download, are text whatever their type.
        text = text || ((writer != null) && !headerMap.containsKey("content-disposition"));
        if (text) {
            buf.append(new String(bytes.toByteArray(), Charset.forName(charset)));
            if ((buf.length() > 0) && (buf.charAt(buf.length() - 1) != '\n')) {
                buf.append('\n');
            }
        } else {
            String fileName = path.substring(path.lastIndexOf('/') + 1);
            String disposition = headerMap.get("content-disposition");
            if ((disposition != null) && disposition.contains("filename=")) {
                fileName = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
            }
            if (fileName.isEmpty()) {
                fileName = "response";
            }
            Path dir = Path.of("target", "runner-output");
            Files.createDirectories(dir);
            Path file = dir.resolve(fileName);
            Files.write(file, bytes.toByteArray());
            buf.append("Binary ").append(contentType).append(": ").append(file).append(" (").append(bytes.size()).append(" bytes)\n");
        }
    }


    private class CaptureOutputStream extends ServletOutputStream {

        @Override
        public void write(int b) {
            bytes.write(b);
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void setWriteListener(WriteListener writeListener) {
        }

    }

}
