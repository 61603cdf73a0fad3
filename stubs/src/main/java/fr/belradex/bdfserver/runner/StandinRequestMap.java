/*
 * Part of the stand-in host's runner: the parameters of one request, read from its query string.
 * "name=@path" uploads the file at path (relative to the working folder) as the file value of
 * name; a text value starting with "@" is written "%40".
 */
package fr.belradex.bdfserver.runner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.ixsavex.util.request.FileValue;
import net.ixsavex.util.request.RequestMap;

public class StandinRequestMap implements RequestMap {

    private final Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
    private final Map<String, List<FileValue>> fileMap = new LinkedHashMap<String, List<FileValue>>();

    public StandinRequestMap(String query) {
        if (query == null) {
            return;
        }
        for (String part : query.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int idx = part.indexOf('=');
            String name = decode((idx == -1) ? part : part.substring(0, idx));
            String value = (idx == -1) ? "" : part.substring(idx + 1);
            if (value.startsWith("@")) {
                fileMap.computeIfAbsent(name, k -> new ArrayList<FileValue>()).add(new FileValue(Path.of(decode(value.substring(1)))));
                continue;
            }
            value = decode(value);
            map.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    @Override
    public String getParameter(String name) {
        List<String> values = map.get(name);
        return (values == null) ? null : values.get(0);
    }

    @Override
    public String[] getParameterValues(String name) {
        List<String> values = map.get(name);
        return (values == null) ? null : values.toArray(new String[0]);
    }

    @Override
    public FileValue[] getFileValues(String name) {
        List<FileValue> values = fileMap.get(name);
        return (values == null) ? null : values.toArray(new FileValue[0]);
    }

    @Override
    public Set<String> getParameterNameSet() {
        return map.keySet();
    }

}
