/* Stand-in for the host data model's CorpusEditor: creates fiches and changes their fields. */
package net.fichotheque.corpus;

import java.util.List;
import java.util.Map;
import net.fichotheque.ExistingIdException;
import net.fichotheque.corpus.fiche.Fiche;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.sphere.Redacteur;
import net.ixsavex.util.date.FuzzyDate;
import net.ixsavex.util.localisation.Lang;

public class CorpusEditor {

    private final Corpus corpus;

    public CorpusEditor(Corpus corpus) {
        this.corpus = corpus;
    }

    public Corpus getCorpus() {
        return corpus;
    }

    /**
     * An id below 1 takes the next free one.
     */
    public FicheMeta createFiche(int id) throws ExistingIdException, NoMasterIdException {
        if (corpus.getFicheMetaById(id) != null) {
            throw new ExistingIdException(corpus.getSubsetKey() + "/" + id);
        }
        return corpus.createFiche(id);
    }

    /**
     * Removes the fiche and its croisements.
     */
    public void removeFiche(FicheMeta ficheMeta) {
        corpus.getFichotheque().getCroisementList().removeIf(c -> (c.getItem1() == ficheMeta) || (c.getItem2() == ficheMeta));
        corpus.removeFiche(ficheMeta);
    }

    /**
     * Host side: replaces every field of the fiche, its language, and adds a redacteur.
     */
    public void saveFiche(FicheMeta ficheMeta, Map<String, List<FicheItem>> fieldMap, Lang lang, Redacteur redacteur) {
        ficheMeta.getFieldMap().clear();
        ficheMeta.getFieldMap().putAll(fieldMap);
        ficheMeta.setLang(lang);
        if ((redacteur != null) && !ficheMeta.getRedacteurList().contains(redacteur)) {
            ficheMeta.getRedacteurList().add(redacteur);
        }
    }

    /**
     * The creation date, or the modification date when modification is true.
     */
    public void setDate(FicheMeta ficheMeta, FuzzyDate date, boolean modification) {
        if (modification) {
            ficheMeta.setModificationDate(date);
        } else {
            ficheMeta.setCreationDate(date);
        }
    }

    /**
     * Replaces every field of the fiche by those of the Fiche.
     */
    public void saveFiche(FicheMeta ficheMeta, Fiche fiche) {
        ficheMeta.getFieldMap().clear();
        ficheMeta.getFieldMap().putAll(new Fiche(fiche.getFieldMap()).getFieldMap());
    }


    public net.fichotheque.corpus.metadata.CorpusMetadataEditor getCorpusMetadataEditor() {
        return new net.fichotheque.corpus.metadata.CorpusMetadataEditor(corpus);
    }

}
