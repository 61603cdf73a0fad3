package net.cybenix.atlas.xml.dsmd;

import net.cybenix.atlas.xml.api.AtlasDOMErrorHandler;

/**
 * Problems met when reading a dsmd document: those of the atlas part, plus the root.
 */
public interface DsmdDOMErrorHandler extends AtlasDOMErrorHandler {

    public void unknownRootElement(String tagName);

    /**
     * Only a warning; the document is still read.
     */
    public void upperVersionWarning(String version);

}
