/*
 * Resolves the placeholders of a Bdis HTML template to strings. A key starting with PARTIE_ names
 * a property whose value lists field and include keys, and each key is turned into a form element
 * through a fiche pointer on the corpus and printed as HTML. A PROP_ key returns a property value,
 * RSCPATH returns a fixed URL, and FICHE returns the body of the given fiche rendered through the
 * XSLT template named by the "xslt" property. The UI components, the form provider and the pointer
 * are built once in the constructor and reused for every instruction.
 */
package fr.belradex.bdfext.bdis.pages;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.ficheform.FormElement;
import fr.belradex.bdfserver.api.ficheform.FormElementProvider;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.ui.FieldUi;
import fr.belradex.bdfserver.api.ui.IncludeUi;
import fr.belradex.bdfserver.api.ui.UiComponents;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.html.forms.CommonFormHtml;
import fr.belradex.bdfserver.html.forms.FormParameters;
import fr.belradex.bdfserver.tools.exportation.transformation.BdfTransformationUtils;
import fr.belradex.bdfserver.tools.ficheform.FicheFormParametersBuilder;
import fr.belradex.bdfserver.tools.ficheform.FormElementProviderFactory;
import fr.belradex.bdfserver.tools.ui.components.IncludeUiBuilder;
import fr.belradex.bdfserver.tools.users.BdfUserUtils;

import java.util.Properties;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.include.IncludeKey;
import net.fichotheque.namespaces.BdfSpace;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.utils.FichothequeUtils;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.html.HtmlPrinter;
import net.ixsavex.util.instruction.Argument;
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
    private final FormElementProvider formElementProvider;
    private final BdfServer bdfServer;
    private final UiComponents uiComponents;
    private final FicheMeta ficheMeta;
    private final FichePointeur fichePointeur;


    public SaisieGabaritResolver(BdfParameters bdfParameters, Corpus corpus, Properties properties, FicheMeta ficheMeta) {
        this.properties = properties;
        this.bdfUser = bdfParameters.getBdfUser();
        this.bdfParameters = bdfParameters;
        this.fichePointeur = PointeurFactory.newFichePointeur(corpus);
        // Form elements are built from form parameters derived from the given BdfParameters, which
        // BdisBdfInstruction supplies as the first administrator's.
        this.formElementProvider = FormElementProviderFactory.newInstance(FicheFormParametersBuilder.build(bdfParameters).toFicheFormParameters());
        this.bdfServer = bdfParameters.getBdfServer();
        // Main UI components of the corpus; each PARTIE_ token is looked up here by its key
        // string.
        this.uiComponents = bdfServer.getUiManager().getMainUiComponents(corpus);
        this.ficheMeta = ficheMeta;
    }

    @Override
    public Object resolve(Instruction instruction) throws ErrorMessageException {
        String name = ((Argument) instruction.get(0)).getKey();
        if (name.equals("RSCPATH")) {
            return "http://saisie.example/formulaire/";
        }
        if (name.startsWith(PARTIE_PREFIX)) {
            String key = name.substring(PARTIE_PREFIX.length());
            String value = properties.getProperty(key);
            if (value == null) {
                return null;
            }
            // The property value is split into technical tokens, and each token's element is
            // appended in order to the same StringBuilder, so one placeholder can yield several
            // form elements.
            String[] tokens = StringUtils.getTechnicalTokens(value, true);
            StringBuilder stringBuilder = new StringBuilder();
            HtmlPrinter htmlPrinter = getHtmlPrinter(stringBuilder);
            for (String token : tokens) {
                // A token that parses to neither a FieldKey nor an IncludeKey, or that has no UI
                // component, is skipped without output.
                Object parsedKey = FichothequeUtils.parseKey(token);
                Object formElement = null;
                if (parsedKey instanceof FieldKey) {
                    FieldUi fieldUi = (FieldUi) uiComponents.getUiComponent(parsedKey.toString());
                    if (fieldUi != null) {
                        formElement = formElementProvider.getFormElement(fichePointeur, fieldUi);
                    }
                } else if (parsedKey instanceof IncludeKey) {
                    IncludeKey includeKey = (IncludeKey) parsedKey;
                    IncludeUi includeUi = (IncludeUi) uiComponents.getUiComponent(includeKey.toString());
                    if (includeUi != null) {
                        SubsetKey subsetKey = includeKey.getSubsetKey();
                        // For a thesaurus include, the element is built from a derived IncludeUi
                        // whose idalpha style attribute is set to "ignore"; the stored UI
                        // component itself is not replaced.
                        if (subsetKey.isThesaurusSubset()) {
                            IncludeUiBuilder includeUiBuilder = IncludeUiBuilder.derive(includeUi);
                            includeUiBuilder.getAttributesBuilder().appendValue(BdfSpace.IDALPHASTYLE_KEY, "ignore");
                            includeUi = includeUiBuilder.toIncludeUi();
                        }
                        formElement = formElementProvider.getFormElement(fichePointeur, includeUi);
                    }
                }
                if (formElement != null) {
                    // A fresh FormParameters is initialised for each printed element.
                    CommonFormHtml.printFormElement(htmlPrinter, (FormElement) formElement, FormParameters.init(bdfServer, bdfUser));
                }
            }
            return stringBuilder.toString();
        } else if (name.startsWith(PROP_PREFIX)) {
            String propKey = name.substring(PROP_PREFIX.length());
            String propValue = properties.getProperty(propKey);
            if (propValue != null) {
                return propValue;
            }
            // An unknown PROP_ key shows visible marker text in the page instead of resolving to
            // null.
            return "!!! unknown property: " + propKey;
        } else if (name.equals("FICHE")) {
            // ficheMeta is set only on the "resultat" page; other pages get a marker text here.
            if (ficheMeta == null) {
                return "!!! FicheMeta nul !!!";
            }
            // Keeps only the content of the body element
            String ficheString = getFicheString();
            int idx1 = ficheString.indexOf("<body>");
            int idx2 = ficheString.indexOf("</body>");
            // Both tags are dropped, e.g. "<html><body><p>x</p></body></html>" returns "<p>x</p>";
            // the search matches the exact lowercase tags.
            return ficheString.substring(idx1 + "<body>".length(), idx2);
        } else {
            return null;
        }
    }

    /**
     * The printer writes into the given StringBuilder and localises messages with the caller's
     * message localisation.
     */
    private HtmlPrinter getHtmlPrinter(StringBuilder stringBuilder) {
        HtmlPrinter htmlPrinter = new HtmlPrinter();
        htmlPrinter.addMessageLocalisation(bdfParameters.getMessageLocalisation());
        htmlPrinter.initPrinter(stringBuilder);
        return htmlPrinter;
    }


    /**
     * Renders the fiche as an HTML string using the first administrator's parameters and the XSLT
     * named by the "xslt" property, in the working language of the resolver's user, with "../../"
     * as the relative path argument.
     */
    public String getFicheString() {
        String simpleTemplateName = properties.getProperty("xslt");
        BdfParameters firstAdminBdfParameters = BdfUserUtils.getFirstAdminBdfParameters(bdfServer);
        return BdfTransformationUtils.getFicheString(firstAdminBdfParameters, simpleTemplateName, ficheMeta, bdfUser.getWorkingLang(), "../../");
    }

}
