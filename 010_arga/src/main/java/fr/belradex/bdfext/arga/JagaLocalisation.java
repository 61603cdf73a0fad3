/*
 * Gives Arga pages a language context fixed to one Lang, which it reports as the language, the
 * working language and the format locale. Messages are looked up in the "jagasiteloc" thesaurus,
 * and extraction runs with the fichotheque administrator permission summary. It can also render
 * the text section of a jagapage fiche to HTML with the default section template. All lookups
 * happen once in the constructor through init, and the getters then return the same objects every
 * time.
 */
package fr.belradex.bdfext.arga;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.tools.BdfServerUtils;
import fr.belradex.bdfserver.tools.exportation.transformation.TransformerParameters;

import java.util.Locale;

import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheAPI;
import net.fichotheque.corpus.fiche.Section;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.exportation.transformation.SimpleTemplate;
import net.fichotheque.exportation.transformation.TemplateKey;
import net.fichotheque.exportation.transformation.TransformationKey;
import net.fichotheque.extraction.ExtractParameters;
import net.fichotheque.extraction.ExtractionContext;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.tools.extraction.builders.ExtractParametersBuilder;
import net.fichotheque.tools.misc.ThesaurusMessageLocalisation;
import net.fichotheque.tools.permission.PermissionUtils;
import net.fichotheque.utils.FichothequeUtils;
import net.fichotheque.xml.extraction.ExtractionXMLUtils;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.LangPreference;
import net.ixsavex.util.localisation.LocalisationUtils;
import net.ixsavex.util.localisation.MessageLocalisation;
import net.ixsavex.util.localisation.UserLangContext;

public class JagaLocalisation implements UserLangContext {

    /**
     * Corpus that holds the page fiches read by getFicheText.
     */
    private static final SubsetKey jagaPageSubsetKey = SubsetKey.build((short) 1, "jagapage");
    private final LangPreference langPreference;
    private final Lang lang;
    /**
     * These fields are set only in init, which the constructor calls, so they are filled before
     * any getter is used.
     */
    private Thesaurus jagaLoc;
    private MessageLocalisation messageLocalisation;
    private ExtractionContext extractionContext;
    private Corpus jagapageCorpus;
    private BdfServer bdfServer;
    private SimpleTemplate sectionSimpleTemplate;

    /**
     * lang and langPreference are assigned before init because init builds the message and
     * extraction contexts from lang.
     */
    public JagaLocalisation(BdfServer bdfServer, Lang lang) {
        this.lang = lang;
        this.langPreference = LocalisationUtils.toLangPreference(lang);
        init(bdfServer);
    }

    @Override
    public Lang getLang() {
        return lang;
    }

    @Override
    public Lang getWorkingLang() {
        return lang;
    }

    @Override
    public Locale getFormatLocale() {
        return lang.toLocale();
    }

    @Override
    public LangPreference getLangPreference() {
        return langPreference;
    }

    @Override
    public MessageLocalisation getMessageLocalisation() {
        return messageLocalisation;
    }

    @Override
    public ExtractionContext getExtractionContext() {
        return extractionContext;
    }

    public String getText(String key) {
        return messageLocalisation.toString(key);
    }

    /**
     * Same message as getText, with each '§' replaced by a blank line; "Bonjour§Merci" becomes
     * "Bonjour", two newlines, then "Merci".
     */
    public String getTextWithLine(String key) {
        String source = messageLocalisation.toString(key);
        StringBuilder buf = new StringBuilder();
        int length = source.length();
        for (int i = 0; i < length; i++) {
            char carac = source.charAt(i);
            // '§' marks a paragraph break
            if (carac == '§') {
                buf.append("\n\n");
            } else {
                buf.append(carac);
            }
        }
        return buf.toString();
    }

    /**
     * Returns null when the jagapage corpus has no fiche with this id. Otherwise it extracts the
     * language's text section to an extraction XML string and transforms it with the section
     * template.
     */
    public String getFicheText(int id) {
        FicheMeta ficheMeta = jagapageCorpus.getFicheMetaById(id);
        if (ficheMeta == null) {
            return null;
        }
        FicheAPI fiche = jagapageCorpus.getFicheAPI(ficheMeta, true);
        // The field name is "texte" followed by the language code, so for the language "fr" the
        // section read is "textefr".
        FieldKey fieldKey = FieldKey.build((short) 3, "texte" + lang.toString());
        Section section = fiche.getSection(fieldKey);
        // Extraction uses version 1 and leaves out empty elements.
        ExtractParameters extractParameters = ExtractParametersBuilder.init(extractionContext)
                .setExtractVersion(1)
                .setWithEmpty(false)
                .toExtractParameters();
        String extractionString = ExtractionXMLUtils.ficheBlocksToExtractionString(section, extractParameters, jagaPageSubsetKey);
        // BDF_FICHOTHEQUEPATH is set to "../../", so paths the template builds from it are
        // relative to a page two directories below the fichotheque root.
        TransformerParameters transformerParameters = TransformerParameters.build(lang)
                .check(sectionSimpleTemplate.getAttributes())
                .put("BDF_FICHOTHEQUEPATH", "../../");
        return sectionSimpleTemplate.transform(extractionString, transformerParameters.getMap());
    }

    /**
     * Looks up the thesaurus, the corpus and the template once; every later call on this object
     * reuses them.
     */
    private void init(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
        Fichotheque fichotheque = bdfServer.getFichotheque();
        jagaLoc = FichothequeUtils.getThesaurus(fichotheque, "jagasiteloc");
        // Messages are resolved from the thesaurus in this language, formatted with the language's
        // locale.
        messageLocalisation = new ThesaurusMessageLocalisation(jagaLoc, lang, bdfServer.getThesaurusLangChecker(), lang.toLocale());
        // The extraction context is built for this language with the fichotheque administrator
        // permission summary, not the calling user's rights.
        extractionContext = BdfServerUtils.initExtractionContextBuilder(bdfServer, LocalisationUtils.toUserLangContext(lang), PermissionUtils.FICHOTHEQUEADMIN_PERMISSIONSUMMARY)
                .toExtractionContext();
        jagapageCorpus = (Corpus) fichotheque.getSubset(jagaPageSubsetKey);
        // Fetches the default template of the section transformation, which getFicheText applies
        // to each extracted section.
        sectionSimpleTemplate = bdfServer.getTransformationManager().getSimpleTemplate(TemplateKey.toDefault(TransformationKey.SECTION_INSTANCE), true);
    }

}
