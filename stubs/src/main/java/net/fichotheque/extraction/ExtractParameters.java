/* Stand-in for the host data model's ExtractParameters: how fiche contents are extracted to XML. */
package net.fichotheque.extraction;

public class ExtractParameters {

    private final ExtractionContext extractionContext;
    private final boolean withEmpty;

    public ExtractParameters(ExtractionContext extractionContext, int extractVersion, boolean withEmpty) {
        this.extractionContext = extractionContext;
        this.withEmpty = withEmpty;
    }

    /**
     * Host side.
     */
    public ExtractionContext getExtractionContext() {
        return extractionContext;
    }

    /**
     * Host side: whether empty paragraphs are written.
     */
    public boolean isWithEmpty() {
        return withEmpty;
    }

}
