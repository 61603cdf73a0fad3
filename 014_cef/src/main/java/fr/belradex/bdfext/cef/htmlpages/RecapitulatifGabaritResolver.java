/*
 * Fills the placeholders of the "recapitulatif" HTML template for one atelier keyword. The
 * constructor looks up fixed corpora and thesauri by key and, for each yearly atelier corpus, the
 * first fiche crossed with the keyword. resolve dispatches on the placeholder name: the atelier
 * heading, one recap per year, or a LISTE_ list of the fiches of a named corpus. Every fragment is
 * written into one shared InternalBdfHtmlProducer and taken out with flushString, which also
 * empties the buffer, so each resolve call returns only its own markup. Labels come from the
 * server's messages plus the "tableauloc" thesaurus.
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
import net.ixsavex.util.html.HA;
import net.ixsavex.util.instruction.Argument;
import net.ixsavex.util.instruction.Instruction;
import net.ixsavex.util.instruction.InstructionResolver;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.LangPreference;
import net.ixsavex.util.localisation.LocalisationUtils;
import net.ixsavex.util.logging.ErrorMessageException;

public class RecapitulatifGabaritResolver implements InstructionResolver {

    /**
     * The rest of the name must be a full subset key string, e.g.
     * "LISTE_corpus_personneatelier2009" resolves to the corpus with key
     * "corpus_personneatelier2009".
     */
    private final static String LISTE_PREFIX = "LISTE_";
    private static final SubsetKey atelier2007CorpusKey = SubsetKey.build("corpus_atelier");
    private static final SubsetKey atelier2009CorpusKey = SubsetKey.build("corpus_atelier2009");
    private static final SubsetKey atelier2010CorpusKey = SubsetKey.build("corpus_atelier2010");
    private static final SubsetKey personneatelier2009CorpusKey = SubsetKey.build("corpus_personneatelier2009");
    private static final SubsetKey personneatelier2010CorpusKey = SubsetKey.build("corpus_personneatelier2010");
    private static final SubsetKey personneCorpusKey = SubsetKey.build("corpus_personne");
    private static final SubsetKey fonctionThesaurusKey = SubsetKey.build("thesaurus_fonction0809");
    private final BdfServer bdfServer;
    private final Lang workingLang;
    private final Motcle atelier;
    private final Fichotheque fichotheque;
    private final Corpus atelier2007Corpus;
    private final Corpus atelier2009Corpus;
    private final Corpus atelier2010Corpus;
    private final Corpus personneatelier2009Corpus;
    private final Corpus personneatelier2010Corpus;
    private final Corpus personneCorpus;
    /**
     * First fiche crossed with the atelier in each yearly corpus; resolve treats null as "no
     * atelier that year" and prints a notice instead of a recap.
     */
    private final FicheMeta atelier2007;
    private final FicheMeta atelier2009;
    private final FicheMeta atelier2010;
    private final Thesaurus fonctionThesaurus;
    /**
     * Shared by all rendering methods; each path that writes into it ends with flushString,
     * otherwise leftover markup would leak into the next placeholder.
     */
    private final InternalBdfHtmlProducer hp;

    public RecapitulatifGabaritResolver(BdfServer bdfServer, Lang workingLang, Motcle atelier) {
        this.bdfServer = bdfServer;
        this.atelier = atelier;
        this.workingLang = workingLang;
        this.fichotheque = bdfServer.getFichotheque();
        atelier2007Corpus = (Corpus) fichotheque.getSubset(atelier2007CorpusKey);
        atelier2009Corpus = (Corpus) fichotheque.getSubset(atelier2009CorpusKey);
        atelier2010Corpus = (Corpus) fichotheque.getSubset(atelier2010CorpusKey);
        personneatelier2009Corpus = (Corpus) fichotheque.getSubset(personneatelier2009CorpusKey);
        personneatelier2010Corpus = (Corpus) fichotheque.getSubset(personneatelier2010CorpusKey);
        // getFirstFiche reads the atelier and fichotheque fields, so they must be assigned above
        // before these calls.
        atelier2007 = getFirstFiche(atelier2007Corpus);
        atelier2009 = getFirstFiche(atelier2009Corpus);
        atelier2010 = getFirstFiche(atelier2010Corpus);
        personneCorpus = (Corpus) fichotheque.getSubset(personneCorpusKey);
        fonctionThesaurus = (Thesaurus) fichotheque.getSubset(fonctionThesaurusKey);
        // This thesaurus feeds the second message localisation added to hp below.
        Thesaurus thesaurus = FichothequeUtils.getThesaurus(fichotheque, "tableauloc");
        LangPreference langPreference = LocalisationUtils.toLangPreference(workingLang);
        hp = new InternalBdfHtmlProducer(bdfServer, langPreference);
        hp.addMessageLocalisation(bdfServer.getL10nManager().getMessageLocalisation(langPreference));
        hp.addMessageLocalisation(new ThesaurusMessageLocalisation(thesaurus, workingLang, bdfServer.getThesaurusLangChecker(), workingLang.toLocale()));
    }

    private FicheMeta getFirstFiche(Corpus corpus) {
        Croisements ficheCroisements = fichotheque.getCroisements(atelier, corpus);
        return (FicheMeta) ficheCroisements.getFirstSubsetItem();
    }

    @Override
    public Object resolve(Instruction instruction) throws ErrorMessageException {
        // The placeholder name is the key of the template instruction's first element, cast to
        // Argument.
        String name = ((Argument) instruction.get(0)).getKey();
        if (name.equals("ATELIER")) {
            StringBuilder buf = new StringBuilder();
            buf.append(atelier.getIdalpha());
            // Produces text of the form "<idalpha> – <label in the working language>".
            buf.append(" – ");
            buf.append(atelier.getLabelString(workingLang));
            return buf.toString();
        } else if (name.equals("RECAP2007")) {
            if (atelier2007 == null) {
                return "<p><em>Pas d'atelier en 2007</em></p>";
            }
            return getRecap2007();
        } else if (name.equals("RECAP2009")) {
            if (atelier2009 == null) {
                return "<p><em>Pas d'atelier en 2009</em></p>";
            }
            return getRecap2009();
        } else if (name.equals("RECAP2010")) {
            if (atelier2010 == null) {
                return "<p><em>Pas d'atelier en 2010</em></p>";
            }
            return getRecap2010();
        } else if (name.startsWith(LISTE_PREFIX)) {
            Corpus corpus = getCorpus(name.substring(LISTE_PREFIX.length()));
            if (corpus == null) {
                // An unknown or unparsable corpus name is shown inline as a marker instead of
                // failing the template.
                return "#Corpus inconnu : " + name + "#";
            }
            return getListeValue(corpus);
        } else {
            // Any other placeholder name is left to the template producer as null.
            return null;
        }
    }

    /**
     * Returns "" when no fiche of the corpus is crossed with the atelier. Otherwise it writes the
     * corpus title followed by the count; for example, 3 crossed fiches give "<title> [3]", then
     * one linked item per fiche.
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
                .__escape('[').__append(ficheCroisements.getEntryList().size()).__escape(']')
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
     * Links to the 2007 atelier fiche, then lists the people crossed with that fiche rather than
     * with the keyword itself.
     */
    private String getRecap2007() {
        hp.P()
                .__escape("Atelier en 2007 : ")
                .A(HA.href("../../fiches/atelier-" + atelier2007.getId() + ".html"))
                .__escape(atelier2007.getTitre())
                ._A()
                ._P();
        hp.P().__escape("Participants : ")._P();
        Croisements ficheCroisements = fichotheque.getCroisements(atelier2007, personneCorpus);
        hp.UL();
        for (Croisements.Entry entry : ficheCroisements.getEntryList()) {
            appendLi((FicheMeta) entry.getSubsetItem());
        }
        hp._UL();
        return hp.flushString();
    }

    /**
     * Only the null check uses atelier2009; the people come from personneatelier2009 fiches
     * crossed with the keyword. When there are none, the empty buffer is flushed and "" is
     * returned.
     */
    private String getRecap2009() {
        Croisements croisements = fichotheque.getCroisements(atelier, personneatelier2009Corpus);
        if (!croisements.isEmpty()) {
            printPersonneAtelierList(croisements, personneatelier2009Corpus);
        }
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
     * Groups the crossed fiches by function through PersonneAtelierParFonctionMap, then writes one
     * item per function holding its label and a nested list printed by that group, following the
     * map's value order.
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
     * Writes "idalpha - label" with a plain hyphen, unlike the en dash used for the ATELIER
     * heading.
     */
    public void printMotcle(Motcle motcle) {
        hp.__escape(motcle.getIdalpha()).__escape(" - ").__escape(motcle.getLabelString(workingLang));
    }

    /**
     * The link target is built from the fiche's subset name and id; for example, fiche 42 of
     * subset "personne" gives "../../fiches/personne-42.html".
     */
    private void appendLi(FicheMeta ficheMeta) {
        hp.LI()
                .A(HA.href("../../fiches/" + ficheMeta.getSubsetName() + "-" + ficheMeta.getId() + ".html"))
                .__escape(ficheMeta.getTitre())
                ._A()
                ._LI();
    }

    /**
     * Returns null when the name is not a valid subset key; resolve turns null into the
     * unknown-corpus marker.
     */
    private Corpus getCorpus(String corpusName) {
        try {
            SubsetKey corpusKey = SubsetKey.parse(corpusName);
            return (Corpus) fichotheque.getSubset(corpusKey);
        } catch (ParseException pe) {
            return null;
        }
    }


    /**
     * Used only as a string builder for HTML fragments; output is pulled with flushString instead
     * of being printed as a page.
     */
    private static class InternalBdfHtmlProducer extends BdfServerHtmlProducer {

        private StringBuilder stringBuilder;

        private InternalBdfHtmlProducer(BdfServer bdfServer, LangPreference langPreference) {
            super(bdfServer, langPreference);
            init();
        }

        /**
         * Starts a new buffer and points the printer at it; called from the constructor and after
         * every flush.
         */
        private void init() {
            stringBuilder = new StringBuilder();
            initPrinter(stringBuilder);
        }

        // returns the content written so far and starts a fresh buffer
        public String flushString() {
            String content = stringBuilder.toString();
            init();
            return content;
        }

        /**
         * Left empty because nothing is written as a whole page; the resolver collects each
         * fragment through flushString.
         */
        @Override
        public void printHtml() {

        }

    }

}
