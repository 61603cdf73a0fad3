/*
 * Resolves the named instructions of an HTML template for the extension's form pages. RSCPATH
 * gives a fixed resource base, PARTIE_<key> renders the form entries listed in a property as HTML,
 * PROP_<key> returns a property value, and FICHE returns the body of the created fiche after XSLT
 * transformation. Any other name resolves to null. The constructor prepares the fiche pointer,
 * form entry provider and UI components once, so each resolve call reuses them.
 */
package fr.belradex.bdfext.bdis.pages;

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
import fr.belradex.bdfserver.tools.users.BdfUserUtils;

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
import net.ixsavex.util.instruction.Instruction;
import net.ixsavex.util.instruction.InstructionResolver;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.text.StringUtils;

public class SaisieGabaritResolver implements InstructionResolver {

    private final static String PARTIE_PREFIX = "PARTIE_";
    private final static String PROP_PREFIX = "PROP_";
    private final BdfUser bdfUser;
    private final BdfParameters bdfParameters;
    private final Properties properties;
    private final FormEntryProvider formEntryProvider;
    private final BdfServer bdfServer;
    private final UiComponents uiComponents;
    private final FicheMeta ficheMeta;
    /**
     * Created once for the corpus and passed to every getFormEntry call.
     */
    private final FichePointeur fichePointeur;

    public SaisieGabaritResolver(BdfParameters bdfParameters, Corpus corpus, Properties properties, FicheMeta ficheMeta) {
        this.properties = properties;
        this.bdfUser = bdfParameters.getBdfUser();
        this.bdfParameters = bdfParameters;
        this.fichePointeur = PointeurFactory.newFichePointeur(corpus);
        this.formEntryProvider = FormEntryProviderFactory.newInstance(FicheFormParametersBuilder.build(bdfParameters).toFicheFormParameters());
        this.bdfServer = bdfParameters.getBdfServer();
        this.uiComponents = bdfServer.getUiManager().getMainUiComponents(corpus);
        this.ficheMeta = ficheMeta;
    }

    @Override
    public Object resolve(Instruction instruction) throws ErrorMessageException {
        // Only the key of the instruction's first part selects the case.
        String name = instruction.get(0).getKey();
        if (name.equals("RSCPATH")) {
            return "http://resources.example/saisie-bdis/";
        } else if (name.startsWith(PARTIE_PREFIX)) {
            String key = name.substring(PARTIE_PREFIX.length());
            String value = properties.getProperty(key);
            // An absent PARTIE property resolves to null, whereas an absent PROP property yields
            // visible marker text.
            if (value == null) {
                return null;
            }
            // For example, PARTIE_contact reads property "contact" and splits it into tokens. Each
            // token is tried as a field key and then as an include key, and a token that is
            // neither, or has no UI component, prints nothing.
            String[] tokens = StringUtils.getTechnicalTokens(value, true);
            StringBuilder stringBuilder = new StringBuilder();
            HtmlPrinter htmlPrinter = getHtmlPrinter(stringBuilder);
            for (String token : tokens) {
                Object obj = parseKey(token);
                FormEntry formEntry = null;
                if (obj instanceof FieldKey) {
                    FieldUi fieldUi = (FieldUi) uiComponents.getUiComponent(obj);
                    if (fieldUi != null) {
                        formEntry = formEntryProvider.getFormEntry(fichePointeur, fieldUi);
                    }
                } else if (obj instanceof IncludeKey) {
                    IncludeKey includeKey = (IncludeKey) obj;
                    IncludeUi includeUi = (IncludeUi) uiComponents.getUiComponent(includeKey);
                    if (includeUi != null) {
                        SubsetKey subsetKey = includeKey.getSubsetKey();
                        // For thesaurus includes, the local includeUi is replaced by a rebuilt one
                        // whose IDALPHASTYLE attribute is set to "ignore" before its entry is
                        // built.
                        if (subsetKey.isThesaurusSubset()) {
                            IncludeUiBuilder includeUiBuilder = IncludeUiBuilder.init(includeUi);
                            includeUiBuilder.getAttributeChangeBuilder()
                                    .appendValue(BdfSpace.IDALPHASTYLE_KEY, "ignore");
                            includeUi = includeUiBuilder.toIncludeUi();
                        }
                        formEntry = formEntryProvider.getFormEntry(fichePointeur, includeUi);
                    }
                }
                if (formEntry != null) {
                    // A FormHandler is built for each entry and prints into the shared builder, so
                    // the result joins the entries in token order.
                    FormHandler.build(bdfParameters)
                            .printFormEntry(htmlPrinter, formEntry);
                }
            }
            return stringBuilder.toString();
        } else if (name.startsWith(PROP_PREFIX)) {
            String key = name.substring(PROP_PREFIX.length());
            String value = properties.getProperty(key);
            if (value != null) {
                return value;
            } else {
                return "!!! unknown property: " + key;
            }
        } else if (name.equals("FICHE")) {
            // A fiche exists only after BdisBdfInstruction created one on the "resultat" page;
            // otherwise a marker string is returned.
            if (ficheMeta == null) {
                return "!!! FicheMeta nul !!!";
            }
            String ficheString = getFicheString();
            // Only the content of the body element is kept
            int idx1 = ficheString.indexOf("<body>");
            int idx2 = ficheString.indexOf("</body>");
            // Uses the first "<body>" and first "</body>"; for example,
            // "<html><body><p>x</p></body></html>" gives "<p>x</p>".
            return ficheString.substring(idx1 + "<body>".length(), idx2);
        } else {
            return null;
        }
    }

    private HtmlPrinter getHtmlPrinter(StringBuilder stringBuilder) {
        // Writes into the caller's builder with the parameters' message localisation, so the
        // printed form entries are localised.
        HtmlPrinter htmlPrinter = new HtmlPrinter();
        htmlPrinter.addMessageLocalisation(bdfParameters.getMessageLocalisation());
        htmlPrinter.initPrinter(stringBuilder);
        return htmlPrinter;
    }

    public String getFicheString() {
        // Transforms with the template named by the "xslt" property as the first administrator, in
        // the working language of the user from the constructor's parameters, with "../../" as the
        // path argument.
        String simpleTemplateName = properties.getProperty("xslt");
        BdfParameters firstAdminBdfParameters = BdfUserUtils.getFirstAdminBdfParameters(bdfServer);
        return BdfTransformationUtils.getFicheString(firstAdminBdfParameters, simpleTemplateName, ficheMeta, bdfUser.getWorkingLang(), "../../");
    }

    /**
     * FieldKey syntax is tried first, so a token valid as both becomes a field key. A token
     * matching neither returns null, which resolve skips.
     */
    private static Object parseKey(String key) {
        try {
            FieldKey fieldKey = FieldKey.parse(key);
            return fieldKey;
        } catch (ParseException pe) {
        }

        try {
            IncludeKey includeKey = IncludeKey.parse(key);
            return includeKey;
        } catch (ParseException pe) {
        }

        return null;

    }

}
