/* Stand-in for the host data model's FormatContext: the formatters known by name. */
package net.fichotheque.format;

import java.util.LinkedHashMap;
import java.util.Map;
import net.fichotheque.format.formatters.FicheBlockFormatter;

public class FormatContext {

    private final Map<String, FicheBlockFormatter> ficheBlockFormatterMap = new LinkedHashMap<String, FicheBlockFormatter>();

    public FormatContext() {
    }

    /**
     * Null when none has that name.
     */
    public FicheBlockFormatter getFicheBlockFormatter(String name) {
        return ficheBlockFormatterMap.get(name);
    }

    /**
     * Host side.
     */
    public void putFicheBlockFormatter(String name, FicheBlockFormatter ficheBlockFormatter) {
        ficheBlockFormatterMap.put(name, ficheBlockFormatter);
    }

}
