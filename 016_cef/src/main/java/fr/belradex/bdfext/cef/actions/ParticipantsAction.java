/*
 * Gathers the ids of personne fiches linked to ateliers and exposes them as a text list for a
 * template. doAction fills the shared sorted set personneSet, first from every 2007 atelier fiche,
 * then from the 2009 and 2010 personneatelier fiches attached to each atelierpermanent keyword.
 * The resolver returned by getResultValueResolver reads that set afterwards, so LIST yields an
 * empty string until doAction has run.
 */
package fr.belradex.bdfext.cef.actions;

import fr.belradex.bdfext.cef.htmlpages.PersonneAtelierParFonction;
import fr.belradex.bdfext.cef.htmlpages.PersonneAtelierParFonctionMap;
import fr.belradex.bdfserver.api.BdfServer;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.junction.Junctions;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.instruction.Argument;
import net.ixsavex.util.instruction.Instruction;
import net.ixsavex.util.instruction.InstructionResolver;
import net.ixsavex.util.logging.ErrorMessageException;

public class ParticipantsAction {

    private static final SubsetKey atelier2007CorpusKey = SubsetKey.build("corpus_atelier");
    private static final SubsetKey personneatelier2009CorpusKey = SubsetKey.build("corpus_personneatelier2009");
    private static final SubsetKey personneatelier2010CorpusKey = SubsetKey.build("corpus_personneatelier2010");
    private static final SubsetKey personneCorpusKey = SubsetKey.build("corpus_personne");
    private static final SubsetKey fonctionThesaurusKey = SubsetKey.build("thesaurus_fonction0809");
    private final BdfServer bdfServer;
    private final Corpus atelier2007Corpus;
    private final Thesaurus atelierThesaurus;
    private final Corpus personneatelier2009Corpus;
    private final Corpus personneatelier2010Corpus;
    private final Corpus personneCorpus;
    private final Fichotheque fichotheque;
    /**
     * Sorted and duplicate-free, so a personne reached through several ateliers or years appears
     * once, in ascending id order. It is never cleared, so a second doAction call adds to the
     * first result.
     */
    private final Set<Integer> personneSet = new TreeSet<Integer>();
    private final Thesaurus fonctionThesaurus;


    /**
     * Each subset is looked up once here; the casts require each key to name a subset of the
     * declared kind, otherwise construction throws ClassCastException.
     */
    public ParticipantsAction(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
        this.fichotheque = bdfServer.getFichotheque();
        this.atelier2007Corpus = (Corpus) fichotheque.getSubset(atelier2007CorpusKey);
        this.personneCorpus = (Corpus) fichotheque.getSubset(personneCorpusKey);
        this.atelierThesaurus = fichotheque.getThesaurus("atelierpermanent");
        this.personneatelier2009Corpus = (Corpus) fichotheque.getSubset(personneatelier2009CorpusKey);
        this.personneatelier2010Corpus = (Corpus) fichotheque.getSubset(personneatelier2010CorpusKey);
        this.fonctionThesaurus = (Thesaurus) fichotheque.getSubset(fonctionThesaurusKey);
    }

    /**
     * The 2007 pass runs on its own before the keyword loop; for each keyword the 2009 and 2010
     * corpora are handled alike, and empty junctions are skipped so no grouping map is built for
     * them.
     */
    public void doAction() {
        check2007();
        for (Motcle motcle : atelierThesaurus.getMotcleList()) {
            Junctions junctions2009 = fichotheque.getJunctions(motcle, personneatelier2009Corpus);
            if (!junctions2009.isEmpty()) {
                checkPersonneAtelierList(junctions2009, personneatelier2009Corpus);
            }
            Junctions junctions2010 = fichotheque.getJunctions(motcle, personneatelier2010Corpus);
            if (!junctions2010.isEmpty()) {
                checkPersonneAtelierList(junctions2010, personneatelier2010Corpus);
            }
        }
    }

    /**
     * Adds every personne linked to each 2007 atelier fiche, not only the first one as
     * checkPersonneAtelierList does.
     */
    private void check2007() {
        for (FicheMeta ficheMeta : atelier2007Corpus.getFicheMetaList()) {
            Junctions ficheJunctions = fichotheque.getJunctions(ficheMeta, personneCorpus);
            for (Junctions.Entry entry : ficheJunctions.getEntryList()) {
                personneSet.add(entry.getSubsetItem().getId());
            }
        }
    }

    /**
     * Groups the given personneatelier fiches by fonction, takes from each group the list returned
     * for argument 8, and keeps only the first personne linked to each of those fiches; a fiche
     * with no linked personne adds nothing.
     */
    private void checkPersonneAtelierList(Junctions list, Corpus personneatelierCorpus) {
        PersonneAtelierParFonctionMap map = new PersonneAtelierParFonctionMap(personneatelierCorpus, fonctionThesaurus);
        map.build(list);
        for (PersonneAtelierParFonction papf : map.getFonctionMap().values()) {
            List<FicheMeta> personneAtelierList = papf.getPersonneAtelierList(8);
            for (FicheMeta personneAtelier : personneAtelierList) {
                Junctions personneJunctions = fichotheque.getJunctions(personneAtelier, personneCorpus);
                if (!personneJunctions.isEmpty()) {
                    personneSet.add(personneJunctions.getFirstSubsetItem().getId());
                }
            }
        }
    }

    /**
     * Each call returns a new resolver, but all of them read the same personneSet and so see later
     * additions.
     */
    public InstructionResolver getResultValueResolver() {
        return new ResultGabaritResolver();
    }


    private class ResultGabaritResolver implements InstructionResolver {


        public ResultGabaritResolver() {
        }


        /**
         * Only the key of the first argument is checked; any name other than LIST returns the
         * instruction's own text.
         */
        public Object resolve(Instruction instruction) throws ErrorMessageException {

            String name = ((Argument) instruction.get(0)).getKey();
            if (name.equals("LIST")) {


                // Every id is followed by "; ", the last one included: ids 3 and 12 give "3; 12;
                // ".
                StringBuilder stringBuilder = new StringBuilder();
                for (Integer personneId : personneSet) {
                    stringBuilder.append(personneId.toString());
                    stringBuilder.append("; ");
                }
                return stringBuilder.toString();
            }

            return instruction.toString();
        }

    }

}
