/*
 * Resolves the placeholders of a saisie template. RSCPATH gives a fixed resource base URL,
 * PARTIE_<key> renders the form entries named in property <key>, and FICHE gives the body of the
 * given fiche's rendering; any other name gives null. Form entries come from the corpus's main UI
 * components and a form entry provider built from the parameters. They are produced against a
 * pointer built on the corpus alone.
 */
package fr.belradex.bdfext.nssdialogues.pages;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.ficheform.FormEntry;
import fr.belradex.bdfserver.api.ficheform.FormEntryProvider;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.ui.FieldUi;
import fr.belradex.bdfserver.api.ui.IncludeUi;
import fr.belradex.bdfserver.api.ui.UiComponents;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.html.forms.FormHandler;
import fr.belradex.bdfserver.tools.exportation.transformation.BdfTransformationUtils;
import fr.belradex.bdfserver.tools.ficheform.FicheFormParametersBuilder;
import fr.belradex.bdfserver.tools.ficheform.FormEntryProviderFactory;
import fr.belradex.bdfserver.tools.ui.components.IncludeUiBuilder;

import java.text.ParseException;
import java.util.Properties;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.include.IncludeKey;
import net.fichotheque.namespaces.BdfSpace;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.html.HtmlPrinter;
import net.ixsavex.util.instruction.Argument;
import net.ixsavex.util.instruction.Instruction;
import net.ixsavex.util.instruction.InstructionResolver;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.text.StringUtils;

/**
 * One instance serves one template rendering. ficheMeta is null for the Formulaire page.
 */
public class SaisieGabaritResolver implements InstructionResolver {

    /**
     * Marks placeholders whose suffix is a key in the properties.
     */
    private static final String PARTIE_PREFIX = "PARTIE_";
    private final BdfParameters bdfParameters;
    private final BdfServer bdfServer;
    private final BdfUser bdfUser;
    private final Properties properties;
    private final FormEntryProvider formEntryProvider;
    private final UiComponents uiComponents;
    private final FicheMeta ficheMeta;
    /**
     * Built from the corpus alone and used for every form entry, independently of ficheMeta.
     */
    private final FichePointeur fichePointeur;


    public SaisieGabaritResolver(BdfParameters bdfParameters, Corpus corpus, Properties properties, FicheMeta ficheMeta) {
        this.properties = properties;
        this.bdfParameters = bdfParameters;
        this.bdfServer = bdfParameters.getBdfServer();
        this.bdfUser = bdfParameters.getBdfUser();
        this.fichePointeur = PointeurFactory.newFichePointeur(corpus);
        this.formEntryProvider = FormEntryProviderFactory.newInstance(FicheFormParametersBuilder.build(bdfParameters).toFicheFormParameters());
        this.uiComponents = bdfServer.getUiManager().getMainUiComponents(corpus);
        this.ficheMeta = ficheMeta;
    }

    @Override
    public Object resolve(Instruction instruction) throws ErrorMessageException {
        // Only the key of the first argument is read, so any further arguments are ignored.
        String name = ((Argument) instruction.get(0)).getKey();
        if (name.equals("RSCPATH")) {
            return "http://resources.example/nss-dialogues/";
        } else if (name.startsWith(PARTIE_PREFIX)) {
            // For example, "PARTIE_identite" reads property "identite".
            String key = name.substring(PARTIE_PREFIX.length());
            String value = properties.getProperty(key);
            if (value == null) {
                return null;
            }
            // The value is split into technical tokens. Each token is parsed first as a FieldKey
            // and then as an IncludeKey. A token that is neither parses to null, leaves formEntry
            // null and prints nothing.
            String[] tokens = StringUtils.getTechnicalTokens(value, true);
            StringBuilder stringBuilder = new StringBuilder();
            HtmlPrinter htmlPrinter = getHtmlPrinter(stringBuilder);
            for (String token : tokens) {
                Object obj = parseKey(token);
                FormEntry formEntry = null;
                if (obj instanceof FieldKey) {
                    FieldUi fieldUi = (FieldUi) uiComponents.getUiComponent(obj);
                    formEntry = formEntryProvider.getFormEntry(fichePointeur, fieldUi);
                } else if (obj instanceof IncludeKey) {
                    IncludeKey includeKey = (IncludeKey) obj;
                    IncludeUi includeUi = (IncludeUi) uiComponents.getUiComponent(includeKey);
                    SubsetKey subsetKey = includeKey.getSubsetKey();
                    // Only thesaurus includes get a rebuilt UI copy with the idalpha style
                    // attribute set to "ignore"; other includes use their UI as configured.
                    if (subsetKey.isThesaurusSubset()) {
                        IncludeUiBuilder includeUiBuilder = IncludeUiBuilder.init(includeUi);
                        includeUiBuilder.getAttributeChangeBuilder().appendValue(BdfSpace.IDALPHASTYLE_KEY, "ignore");
                        includeUi = includeUiBuilder.toIncludeUi();
                    }
                    formEntry = formEntryProvider.getFormEntry(fichePointeur, includeUi);
                }
                // The provider may give no entry for a component, and such tokens are skipped.
                if (formEntry != null) {
                    FormHandler.build(bdfParameters).printFormEntry(htmlPrinter, formEntry);
                }
            }

            // The HTML of all printed entries is concatenated in token order.
            return stringBuilder.toString();
        } else if (name.equals("FICHE")) {
            // The Formulaire page passes no fiche, so FICHE there gives this marker text.
            if (ficheMeta == null) {
                return "!!! FicheMeta nul !!!";
            }
            // keep only the content of the body element
            String ficheString = getFicheString();
            // Worked example: for "<html><body>X</body></html>", idx1 is 6 and content starts at
            // 12. idx2 is 13, so the result is "X".
            int idx1 = ficheString.indexOf("<body>");
            int idx2 = ficheString.indexOf("</body>");
            return ficheString.substring(idx1 + "<body>".length(), idx2);
        } else {
            return null;
        }
    }

    /**
     * The printer writes into the given builder, using the parameters' message localisation for
     * labels.
     */
    private HtmlPrinter getHtmlPrinter(StringBuilder stringBuilder) {
        HtmlPrinter htmlPrinter = new HtmlPrinter();
        htmlPrinter.addMessageLocalisation(bdfParameters.getMessageLocalisation());
        htmlPrinter.initPrinter(stringBuilder);
        return htmlPrinter;
    }

    /**
     * Rendered in the working language of the parameters' user, which is the first admin when
     * called from NssDialoguesBdfInstruction.
     */
    public String getFicheString() {
        return BdfTransformationUtils.getFicheString(bdfParameters, null, ficheMeta, bdfUser.getWorkingLang(), "../../");
    }

    /**
     * FieldKey is tried first, so a token that parses as both kinds is treated as a field.
     */
    private static Object parseKey(String key) {
        try {
            FieldKey fieldKey = FieldKey.parse(key);
            return fieldKey;
        } catch (ParseException pe) {
            try {
                IncludeKey includeKey = IncludeKey.parse(key);
                return includeKey;
            } catch (ParseException pe2) {
                return null;
            }
        }
    }

}
