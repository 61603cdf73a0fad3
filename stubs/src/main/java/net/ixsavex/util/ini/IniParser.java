/* Stand-in for the host utility library's IniParser: "key = value" lines. */
package net.ixsavex.util.ini;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class IniParser {

    private IniParser() {
    }

    /**
     * Each line "key = value" (trimmed) goes into the map; lines without "=" and lines starting
     * with "#" or ";" are skipped.
     */
    public static void parseIni(InputStream inputStream, Map<String, String> paramMap) throws IOException {
        for (String line : new String(inputStream.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
            line = line.trim();
            int idx = line.indexOf('=');
            if ((idx < 1) || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            paramMap.put(line.substring(0, idx).trim(), line.substring(idx + 1).trim());
        }
    }

}
