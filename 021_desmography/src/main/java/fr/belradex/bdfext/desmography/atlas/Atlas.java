package fr.belradex.bdfext.desmography.atlas;

import fr.belradex.bdfext.desmography.DesmodojsSpace;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.include.IncludeKey;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.localisation.Langs;


/**
 * An atlas: a term thesaurus and its relation corpus (the thesaurus name followed by
 * "relation"). Its languages are the authorized languages of the thesaurus; the corpora it
 * indexes are listed in the desmodojs:corpuslist parameter.
 */
public class Atlas {

    public final static String RELATION_SUFFIX = "relation";
    private final Thesaurus termThesaurus;
    private final Corpus relationCorpus;

    /**
     * The two are not checked against each other here. DesmographyUtils.getAtlas pairs them by
     * name.
     */
    public Atlas(Thesaurus termThesaurus, Corpus relationCorpus) {
        this.termThesaurus = termThesaurus;
        this.relationCorpus = relationCorpus;
    }

    public Fichotheque getFichotheque() {
        return termThesaurus.getFichotheque();
    }

    public Thesaurus getTermThesaurus() {
        return termThesaurus;
    }

    public Corpus getRelationCorpus() {
        return relationCorpus;
    }

    /**
     * The atlas name is the thesaurus name, and the relation corpus is that name plus
     * RELATION_SUFFIX, as in "villes" and "villesrelation".
     */
    public String getName() {
        return termThesaurus.getSubsetName();
    }

    public Langs getLangs() {
        return termThesaurus.getThesaurusMetadata().getAuthorizedLangs();
    }

    /**
     * One item per corpus of the corpus list, with the include key of the term thesaurus (any
     * mode, any weight); read on each call, so a parameter change shows at once.
     */
    public Map<SubsetKey, IndexationItem> getIndexationItemMap() {
        // Without desmodojs:corpuslist no corpus is indexed, and the map is empty.
        Attribute attribute = termThesaurus.getThesaurusMetadata().getAttributes().getAttribute(DesmodojsSpace.CORPUSLIST_KEY);
        if (attribute == null) {
            return Collections.emptyMap();
        }
        Map<SubsetKey, IndexationItem> map = new LinkedHashMap<SubsetKey, IndexationItem>();
        for (String name : attribute) {
            Corpus corpus = getFichotheque().getCorpus(name);
            // Unknown corpus names are skipped, and a repeated name keeps its first place. The map
            // follows list order.
            if ((corpus != null) && (!map.containsKey(corpus.getSubsetKey()))) {
                IndexationItem indexationItem = new IndexationItem(corpus);
                indexationItem.addTermInCorpusIncludeKey(IncludeKey.newInstance(termThesaurus.getSubsetKey(), "", -1));
                map.put(corpus.getSubsetKey(), indexationItem);
            }
        }
        return map;
    }

}
