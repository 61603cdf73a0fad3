package fr.belradex.bdfext.icyce;

import java.util.ArrayList;
import java.util.List;

import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.FichothequeUtils;

/**
 * The subsets named by the configuration (Icyce.config).
 */
public final class IcyceUtils {

    /**
     * The country of a conference fiche.
     */
    public final static FieldKey PAYS_FIELDKEY = FieldKey.build("propriete_pays");

    private IcyceUtils() {
    }

    /**
     * Key conf: the conference thesaurus, whose satellite corpus of the same name holds one
     * fiche for each conference, with the motcle's id.
     */
    public static Thesaurus getConfThesaurus(Fichotheque fichotheque) {
        // Only the first name under the key "conf" is used; if the key gives no name, indexing [0]
        // throws ArrayIndexOutOfBoundsException.
        return FichothequeUtils.getThesaurus(fichotheque, Icyce.config.getNames("conf")[0]);
    }

    public static Corpus getConfCorpus(Fichotheque fichotheque) {
        return getCorpus(fichotheque, "conf");
    }

    /**
     * Key confirmation, written thesaurus/idalpha.
     */
    public static Motcle getConfirmMotcle(Fichotheque fichotheque) {
        // The value must hold a "/": "thes/abc" gives thesaurus "thes" and idalpha "abc". Without
        // a "/", split gives one token and tokens[1] throws ArrayIndexOutOfBoundsException.
        String[] tokens = Icyce.config.getNames("confirmation")[0].split("/");
        return FichothequeUtils.getThesaurus(fichotheque, tokens[0]).getMotcleByIdalpha(tokens[1]);
    }

    public static Thesaurus getParLangueThesaurus(Fichotheque fichotheque) {
        return FichothequeUtils.getThesaurus(fichotheque, Icyce.config.getNames("parlangue")[0]);
    }

    /**
     * The first corpus named by the key, null when none.
     */
    public static Corpus getCorpus(Fichotheque fichotheque, String key) {
        List<Corpus> list = getCorpusList(fichotheque, key);
        // Null when no configured name matches a corpus, including when the key gives no name.
        return (list.isEmpty()) ? null : list.get(0);
    }

    /**
     * The corpora named by the key, in its order; names of no corpus are skipped.
     */
    public static List<Corpus> getCorpusList(Fichotheque fichotheque, String key) {
        List<Corpus> list = new ArrayList<Corpus>();
        for (String name : Icyce.config.getNames(key)) {
            // The key is built in the corpus category, so any subset it finds is a corpus and the
            // cast holds.
            Corpus corpus = (Corpus) fichotheque.getSubset(SubsetKey.build(SubsetKey.CATEGORY_CORPUS, name));
            if (corpus != null) {
                list.add(corpus);
            }
        }
        return list;
    }

}
