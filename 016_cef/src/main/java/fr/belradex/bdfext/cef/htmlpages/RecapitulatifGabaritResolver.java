/*
 * Turns named instructions in a page template into text or HTML fragments about one atelier
 * motcle. The constructor looks up fixed corpora and a thesaurus, takes the first fiche crossed
 * with the atelier in each yearly atelier corpus, and sets up a private HTML producer that holds
 * the server messages and the "tableauloc" thesaurus labels. resolve reads the key of the first
 * argument and branches. ATELIER gives the idalpha and the title. RECAP2007, RECAP2009 and
 * RECAP2010 give participant recaps. Any name starting with LISTE_ picks a corpus whose crossed
 * fiches are listed. Every HTML branch writes into the one shared producer and ends with
 * flushString, so the buffer is emptied between instructions.
 */
package fr.belradex.bdfext.cef.htmlpages;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;

import java.text.ParseException;

import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.tools.misc.ThesaurusMessageLocalisation;
import net.fichotheque.utils.FichothequeUtils;
import net.fichotheque.utils.ThesaurusUtils;
import net.ixsavex.util.html.HA;
import net.ixsavex.util.instruction.Argument;
import net.ixsavex.util.instruction.Instruction;
import net.ixsavex.util.instruction.InstructionResolver;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.LangPreference;
import net.ixsavex.util.localisation.LangPreferenceBuilder;
import net.ixsavex.util.logging.ErrorMessageException;

public class RecapitulatifGabaritResolver implements InstructionResolver {

    /**
     * Stripped from instruction names; the rest is parsed as a subset key, so
     * "LISTE_corpus_personne" resolves to the corpus_personne subset.
     */
    private static final String LISTE_PREFIX = "LISTE_";
    private static final SubsetKey atelier2007CorpusKey = SubsetKey.build("corpus_atelier");
    private static final SubsetKey atelier2009CorpusKey = SubsetKey.build("corpus_atelier2009");
    private static final SubsetKey atelier2010CorpusKey = SubsetKey.build("corpus_atelier2010");
    private static final SubsetKey personneatelier2009CorpusKey = SubsetKey.build("corpus_personneatelier2009");
    private static final SubsetKey personneatelier2010CorpusKey = SubsetKey.build("corpus_personneatelier2010");
    private static final SubsetKey personneCorpusKey = SubsetKey.build("corpus_personne");
    private static final SubsetKey fonctionThesaurusKey = SubsetKey.build("thesaurus_fonction0809");
    private final BdfServer bdfServer;
    private final Lang workingLang;
    /**
     * The motcle whose crossings drive every lookup except the 2007 participant list.
     */
    private final Motcle atelier;
    private final Fichotheque fichotheque;
    private final Corpus atelier2007Corpus;
    private final Corpus atelier2009Corpus;
    private final Corpus atelier2010Corpus;
    private final Corpus personneatelier2009Corpus;
    private final Corpus personneatelier2010Corpus;
    private final Corpus personneCorpus;
    /**
     * The first fiche crossed with the atelier in each yearly corpus; resolve emits a "no atelier
     * that year" paragraph when one is null.
     */
    private final FicheMeta atelier2007;
    private final FicheMeta atelier2009;
    private final FicheMeta atelier2010;
    private final Thesaurus fonctionThesaurus;
    /**
     * The single producer behind every HTML fragment; each fragment method must end with
     * flushString, or its markup leaks into the next result.
     */
    private final InternalBdfHtmlProducer hp;

    public RecapitulatifGabaritResolver(BdfServer bdfServer, Lang workingLang, Motcle atelier) {
        this.bdfServer = bdfServer;
        this.atelier = atelier;
        this.workingLang = workingLang;
        fichotheque = bdfServer.getFichotheque();
        atelier2007Corpus = (Corpus) fichotheque.getSubset(atelier2007CorpusKey);
        atelier2009Corpus = (Corpus) fichotheque.getSubset(atelier2009CorpusKey);
        atelier2010Corpus = (Corpus) fichotheque.getSubset(atelier2010CorpusKey);
        personneatelier2009Corpus = (Corpus) fichotheque.getSubset(personneatelier2009CorpusKey);
        personneatelier2010Corpus = (Corpus) fichotheque.getSubset(personneatelier2010CorpusKey);
        atelier2007 = getFirstFiche(atelier2007Corpus);
        atelier2009 = getFirstFiche(atelier2009Corpus);
        atelier2010 = getFirstFiche(atelier2010Corpus);
        personneCorpus = (Corpus) fichotheque.getSubset(personneCorpusKey);
        fonctionThesaurus = (Thesaurus) fichotheque.getSubset(fonctionThesaurusKey);
        // Labels from this thesaurus become an extra message localisation for the producer, next
        // to the server messages for the working language.
        Thesaurus thesaurus = FichothequeUtils.getThesaurus(fichotheque, "tableauloc");
        LangPreference langPreference = LangPreferenceBuilder.build(workingLang);
        hp = new InternalBdfHtmlProducer(bdfServer, langPreference);
        hp.addMessageLocalisation(bdfServer.getL10nManager().getMessageLocalisation(langPreference));
        hp.addMessageLocalisation(new ThesaurusMessageLocalisation(thesaurus, workingLang, bdfServer.getThesaurusLangChecker()));
    }

    private FicheMeta getFirstFiche(Corpus corpus) {
        // Crossings are read from the atelier motcle toward the given corpus, and only the first
        // item is kept.
        Croisements ficheCroisements = fichotheque.getCroisements(atelier, corpus);
        return (FicheMeta) ficheCroisements.getFirstSubsetItem();
    }

    @Override
    public Object resolve(Instruction instruction) throws ErrorMessageException {
        // Assumes the instruction has at least one element and that the first one is an Argument;
        // unknown names such as "FOO" fall through to a null result.
        String name = ((Argument) instruction.get(0)).getKey();
        if (name.equals("ATELIER")) {
            StringBuilder buf = new StringBuilder();
            buf.append(atelier.getIdalpha());
            buf.append(" – ");
            buf.append(ThesaurusUtils.getMotcleTitle(atelier, workingLang));
            return buf.toString();
        }
        if (name.equals("RECAP2007")) {
            if (atelier2007 == null) {
                return "<p><em>Pas d'atelier en 2007</em></p>";
            }
            return getRecap2007();
        }
        if (name.equals("RECAP2009")) {
            if (atelier2009 == null) {
                return "<p><em>Pas d'atelier en 2009</em></p>";
            }
            return getRecap2009();
        }
        if (name.equals("RECAP2010")) {
            if (atelier2010 == null) {
                return "<p><em>Pas d'atelier en 2010</em></p>";
            }
            return getRecap2010();
        }
        if (name.startsWith(LISTE_PREFIX)) {
            // Example: "LISTE_corpus_personne" gives "corpus_personne". A key that fails to parse
            // gives a null corpus and the "#Corpus inconnu" marker with the full name.
            Corpus corpus = getCorpus(name.substring(LISTE_PREFIX.length()));
            if (corpus == null) {
                return "#Corpus inconnu : " + name + "#";
            }
            return getListeValue(corpus);
        }
        return null;
    }

    /**
     * Returns an empty string when nothing is crossed. Otherwise it writes an H3 with the corpus
     * title and the entry count, such as "Personnes [3]", then one linked item per fiche.
     */
    private String getListeValue(Corpus corpus) {
        Croisements ficheCroisements = fichotheque.getCroisements(atelier, corpus);
        if (ficheCroisements.isEmpty()) {
            return "";
        }
        hp.H3()
                .__escape(FichothequeUtils.getTitle(corpus, workingLang))
                .__space()
                .CODE()
                .__escape('[')
                .__append(ficheCroisements.getEntryList().size())
                .__escape(']')
                ._CODE()
                ._H3();
        hp.UL();
        for (Croisements.Entry entry : ficheCroisements.getEntryList()) {
            appendLi((FicheMeta) entry.getSubsetItem());
        }
        hp._UL();
        return hp.flushString();
    }

    /**
     * The 2007 link always uses the "atelier-" prefix, while appendLi builds its prefix from the
     * corpus name.
     */
    private String getRecap2007() {
        hp.P()
                .__escape("Atelier en 2007 : ")
                .A(HA.href("../../fiches/atelier-" + atelier2007.getId() + ".html"))
                .__escape(atelier2007.getTitre())
                ._A()
                ._P();
        hp.P()
                .__escape("Participants : ")
                ._P();
        // Unlike the other recaps, participants here are the persons crossed with the 2007 atelier
        // fiche, not with the motcle.
        Croisements ficheCroisements = fichotheque.getCroisements(atelier2007, personneCorpus);
        hp.UL();
        for (Croisements.Entry entry : ficheCroisements.getEntryList()) {
            appendLi((FicheMeta) entry.getSubsetItem());
        }
        hp._UL();
        return hp.flushString();
    }

    private String getRecap2009() {
        Croisements croisements = fichotheque.getCroisements(atelier, personneatelier2009Corpus);
        if (!croisements.isEmpty()) {
            printPersonneAtelierList(croisements, personneatelier2009Corpus);
        }
        // When there are no crossings nothing is written, so the flush returns an empty string.
        return hp.flushString();
    }

    private String getRecap2010() {
        Croisements croisements = fichotheque.getCroisements(atelier, personneatelier2010Corpus);
        if (!croisements.isEmpty()) {
            printPersonneAtelierList(croisements, personneatelier2010Corpus);
        }
        return hp.flushString();
    }

    /**
     * The map groups personneatelier fiches by function motcle. Each function gets an outer list
     * item holding its label and a nested list that the group fills itself.
     */
    private void printPersonneAtelierList(Croisements list, Corpus personneatelierCorpus) {
        PersonneAtelierParFonctionMap map = new PersonneAtelierParFonctionMap(personneatelierCorpus, fonctionThesaurus);
        map.build(list);
        hp.UL();
        for (PersonneAtelierParFonction papf : map.getFonctionMap().values()) {
            Motcle fonction = papf.getFonction();
            hp.LI();
            hp.DIV();
            printMotcle(fonction);
            hp._DIV();
            hp.UL();
            papf.printSimpleLists(hp);
            hp._UL();
            hp._LI();
        }
        hp._UL();
    }

    /**
     * Writes "idalpha - title" into the shared producer without flushing; the caller's fragment
     * method does the flush.
     */
    public void printMotcle(Motcle motcle) {
        hp.__escape(motcle.getIdalpha())
                .__escape(" - ")
                .__escape(ThesaurusUtils.getMotcleTitle(motcle, workingLang));
    }

    private void appendLi(FicheMeta ficheMeta) {
        hp.LI()
                .A(HA.href("../../fiches/" + ficheMeta.getCorpus().getSubsetKey().getSubsetName() + "-" + ficheMeta.getId() + ".html"))
                .__escape(ficheMeta.getTitre())
                ._A()
                ._LI();
    }

    /**
     * Returns null when the key does not parse; a parsed key is cast to Corpus as is.
     */
    private Corpus getCorpus(String s) {
        try {
            SubsetKey corpusKey = SubsetKey.parse(s);
            return (Corpus) fichotheque.getSubset(corpusKey);
        } catch (ParseException pe) {
            return null;
        }
    }


    /**
     * A producer that writes into an in-memory StringBuilder rather than a page, so fragments can
     * be returned as strings.
     */
    private static class InternalBdfHtmlProducer extends BdfServerHtmlProducer {

        private StringBuilder stringBuilder;

        private InternalBdfHtmlProducer(BdfServer bdfServer, LangPreference langPreference) {
            super(bdfServer, langPreference);
            init();
        }

        private void init() {
            stringBuilder = new StringBuilder();
            initPrinter(stringBuilder);
        }

        /**
         * Reads the accumulated text, then init swaps in a new buffer and printer so the next
         * fragment starts empty.
         */
        public String flushString() {
            String s = stringBuilder.toString();
            init();
            return s;
        }

        /**
         * Left empty because this producer only builds fragments and never renders a full page.
         */
        @Override
        public void printHtml() {
        }

    }

}
