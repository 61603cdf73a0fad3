/* Stand-in for the host data model's ExtractParametersBuilder. */
package net.fichotheque.tools.extraction.builders;

import net.fichotheque.extraction.ExtractParameters;
import net.fichotheque.extraction.ExtractionContext;

public class ExtractParametersBuilder {

    private final ExtractionContext extractionContext;
    private int extractVersion = 1;
    private boolean withEmpty = false;

    private ExtractParametersBuilder(ExtractionContext extractionContext) {
        this.extractionContext = extractionContext;
    }

    public static ExtractParametersBuilder init(ExtractionContext extractionContext) {
        return new ExtractParametersBuilder(extractionContext);
    }

    public ExtractParametersBuilder setExtractVersion(int extractVersion) {
        this.extractVersion = extractVersion;
        return this;
    }

    public ExtractParametersBuilder setWithEmpty(boolean withEmpty) {
        this.withEmpty = withEmpty;
        return this;
    }

    public ExtractParameters toExtractParameters() {
        return new ExtractParameters(extractionContext, extractVersion, withEmpty);
    }

}
