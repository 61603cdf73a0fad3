/* Stand-in for the host data model's SourceFormatter: formats the item of a source as text. */
package net.fichotheque.format.formatters;

import net.fichotheque.format.FormatSource;

public interface SourceFormatter {

    public String formatSource(FormatSource formatSource);

}
