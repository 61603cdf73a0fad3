/*
 * Stand-in for the host data model's FicheSelector: picks fiches among the corpora it names.
 */
package net.fichotheque.selection;

import java.util.List;
import java.util.function.Predicate;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.croisement.Croisement;

public interface FicheSelector extends Predicate<FicheMeta> {

    public List<Corpus> getCorpusList();

    /**
     * The croisement when the fiche is selected (or a croisement standing for it), else null.
     */
    public Croisement isSelected(FicheMeta ficheMeta, Croisement croisement);

}
