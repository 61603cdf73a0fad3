/* Stand-in for the host data model's FormatSource: the item a formatter formats, through a pointeur, with its extraction context or the formatters of its context. */
package net.fichotheque.format;

import net.fichotheque.extraction.ExtractionContext;
import net.fichotheque.pointeurs.SubsetItemPointeur;

public class FormatSource {

    private final SubsetItemPointeur subsetItemPointeur;
    private final ExtractionContext extractionContext;
    private final FormatContext formatContext;

    public FormatSource(SubsetItemPointeur subsetItemPointeur, ExtractionContext extractionContext) {
        this.subsetItemPointeur = subsetItemPointeur;
        this.extractionContext = extractionContext;
        this.formatContext = new FormatContext();
    }

    public FormatSource(SubsetItemPointeur subsetItemPointeur, FormatContext formatContext) {
        this.subsetItemPointeur = subsetItemPointeur;
        this.extractionContext = null;
        this.formatContext = formatContext;
    }

    public SubsetItemPointeur getSubsetItemPointeur() {
        return subsetItemPointeur;
    }

    public ExtractionContext getExtractionContext() {
        return extractionContext;
    }

    public FormatContext getFormatContext() {
        return formatContext;
    }

}
