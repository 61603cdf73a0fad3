/*
 * Resolves atlases. The desmography request parameter names a thesaurus, and the corpus named
 * after it with Atlas.RELATION_SUFFIX completes the atlas. The request-handler and request-map
 * overloads funnel down to the name-based one. Each fails with a BdfInstructionException naming
 * the missing parameter or the unknown atlas. The class also tells whether a thesaurus is free to
 * become an atlas and reads the sync URL kept on the term thesaurus metadata.
 */
package fr.belradex.bdfext.desmography;

import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.tools.instruction.OutputRequestHandler;

import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import fr.belradex.bdfserver.api.instruction.BdfInstructionException;
import net.ixsavex.util.request.RequestMap;


/**
 * Finds atlases: the thesaurus named in the "desmography" parameter with its relation corpus.
 */
public final class DesmographyUtils {

    public final static String DESMOGRAPHY_PARAMNAME = "desmography";
    /**
     * This is desmography:sync on the term thesaurus metadata; its first value is taken as the
     * sync URL.
     */
    public final static AttributeKey SYNC_ATLAS_KEY = AttributeKey.build(DesmographySpace.NAMESPACE, "sync");

    private DesmographyUtils() {
    }

    public static Atlas getAtlas(BdfServer bdfServer, String name) throws BdfInstructionException {
        Fichotheque fichotheque = bdfServer.getFichotheque();
        Thesaurus thesaurus = fichotheque.getThesaurus(name);
        // For the name "geo" the relation corpus is "georelation". Both subsets must exist, or the
        // atlas is reported as unknown.
        Corpus corpus = fichotheque.getCorpus(name + Atlas.RELATION_SUFFIX);
        if ((thesaurus == null) || (corpus == null)) {
            throw new BdfInstructionException("_ error.unknown.desmography.atlas", name);
        }
        return new Atlas(thesaurus, corpus);
    }

    public static Atlas getAtlas(BdfServer bdfServer, RequestMap requestMap) throws BdfInstructionException {
        return getAtlas(bdfServer, getMandatoryValue(requestMap, DESMOGRAPHY_PARAMNAME));
    }

    public static Atlas getAtlas(OutputRequestHandler requestHandler) throws BdfInstructionException {
        return getAtlas(requestHandler.getBdfServer(), requestHandler.getRequestMap());
    }

    public static String getMandatoryValue(RequestMap requestMap, String paramName) throws BdfInstructionException {
        String value = requestMap.getParameter(paramName);
        if (value == null) {
            throw new BdfInstructionException("_ error.empty.mandatoryparameter", paramName);
        }
        // A value made only of spaces counts as absent and raises the same error as a missing one.
        // Otherwise the trimmed value is returned, so "  geo " gives "geo".
        value = value.trim();
        if (value.isEmpty()) {
            throw new BdfInstructionException("_ error.empty.mandatoryparameter", paramName);
        }
        return value;
    }

    /**
     * A thesaurus can become an atlas when no corpus has its relation corpus name yet.
     */
    public static boolean isCandidateThesaurus(Thesaurus thesaurus) {
        return (thesaurus.getFichotheque().getCorpus(thesaurus.getSubsetName() + Atlas.RELATION_SUFFIX) == null);
    }

    public static String getAtlasSyncUrl(Atlas atlas) {
        Attribute attribute = atlas.getTermThesaurus().getThesaurusMetadata().getAttributes().getAttribute(SYNC_ATLAS_KEY);
        if (attribute == null) {
            return null;
        }
        return attribute.getFirstValue();
    }

}
