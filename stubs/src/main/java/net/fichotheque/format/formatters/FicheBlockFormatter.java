/* Stand-in for the host data model's FicheBlockFormatter: formats the blocks of a section as text. */
package net.fichotheque.format.formatters;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.fiche.Section;
import net.fichotheque.format.FormatSource;

public interface FicheBlockFormatter {

    public String formatFicheBlocks(Section section, FormatSource formatSource, SubsetKey corpusKey);

}
