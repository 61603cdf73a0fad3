/* Stand-in for the host data model's FormatSource: the item a formatter formats, through a pointeur. */
package net.fichotheque.format;

import net.fichotheque.extraction.ExtractionContext;
import net.fichotheque.pointeurs.SubsetItemPointeur;

public class FormatSource {

    private final SubsetItemPointeur subsetItemPointeur;
    private final ExtractionContext extractionContext;

    public FormatSource(SubsetItemPointeur subsetItemPointeur, ExtractionContext extractionContext) {
        this.subsetItemPointeur = subsetItemPointeur;
        this.extractionContext = extractionContext;
    }

    public SubsetItemPointeur getSubsetItemPointeur() {
        return subsetItemPointeur;
    }

    public ExtractionContext getExtractionContext() {
        return extractionContext;
    }

}
