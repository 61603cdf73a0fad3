/*
 * Resolves the instructions of a saisie template into text: RSCPATH gives a fixed static base URL,
 * PARTIE_x builds HTML form elements for the field and include keys listed under property x, and
 * FICHE renders the given fiche and keeps only its body. Any other name resolves to null. The
 * constructor builds, once, a form element provider, the corpus's main UI components and a fiche
 * pointer on the corpus, which all resolve calls share.
 */
package fr.belradex.bdfext.nssdialogues.pages;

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
import net.ixsavex.util.instruction.Instruction;
import net.ixsavex.util.instruction.InstructionResolver;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.text.StringUtils;

public class SaisieGabaritResolver implements InstructionResolver {

    /**
     * Example: the instruction PARTIE_identite reads the property identite.
     */
    private final static String PARTIE_PREFIX = "PARTIE_";
    private final BdfParameters bdfParameters;
    private final BdfServer bdfServer;
    private final BdfUser bdfUser;
    private final Properties properties;
    private final FormElementProvider formElementProvider;
    private final UiComponents uiComponents;
    private final FicheMeta ficheMeta;
    /**
     * One pointer serves every form element, whether or not a ficheMeta was given.
     */
    private final FichePointeur fichePointeur;

    public SaisieGabaritResolver(BdfParameters bdfParameters, Corpus corpus, Properties properties, FicheMeta ficheMeta) {
        this.properties = properties;
        this.bdfParameters = bdfParameters;
        this.bdfServer = bdfParameters.getBdfServer();
        this.bdfUser = bdfParameters.getBdfUser();
        this.fichePointeur = PointeurFactory.newFichePointeur(corpus);
        this.formElementProvider = FormElementProviderFactory.newInstance(FicheFormParametersBuilder.build(bdfParameters).toFicheFormParameters());
        this.uiComponents = bdfServer.getUiManager().getMainUiComponents(corpus);
        this.ficheMeta = ficheMeta;
    }

    @Override
    public Object resolve(Instruction instruction) throws ErrorMessageException {
        // Only the key of the instruction's first part decides the result.
        String name = instruction.get(0).getKey();
        if (name.equals("RSCPATH")) {
            return "http://static.example/nss-dialogues/";
        }
        if (name.startsWith(PARTIE_PREFIX)) {
            String key = name.substring(PARTIE_PREFIX.length());
            String value = properties.getProperty(key);
            if (value == null) {
                // An absent property resolves to null, the same as an unknown instruction name.
                return null;
            }
            // The property value is split into technical tokens, and each is parsed as a key;
            // tokens that are neither a field key nor an include key print nothing.
            String[] tokens = StringUtils.getTechnicalTokens(value, true);
            StringBuilder stringBuilder = new StringBuilder();
            HtmlPrinter htmlPrinter = getHtmlPrinter(stringBuilder);
            for (String token : tokens) {
                Object obj = FichothequeUtils.parseKey(token);
                FormElement formElement = null;
                if (obj instanceof FieldKey) {
                    FieldUi fieldUi = (FieldUi) uiComponents.getUiComponent(obj);
                    formElement = formElementProvider.getFormElement(fichePointeur, fieldUi);
                } else if (obj instanceof IncludeKey) {
                    IncludeKey includeKey = (IncludeKey) obj;
                    IncludeUi includeUi = (IncludeUi) uiComponents.getUiComponent(includeKey);
                    SubsetKey subsetKey = includeKey.getSubsetKey();
                    // Thesaurus includes use a copy of their UI with the idalphastyle attribute
                    // set to "ignore"; includes of other subsets keep their configured UI.
                    if (subsetKey.isThesaurusSubset()) {
                        IncludeUiBuilder includeUiBuilder = IncludeUiBuilder.init(includeUi);
                        includeUiBuilder.getAttributeChangeBuilder()
                                .appendValue(BdfSpace.IDALPHASTYLE_KEY, "ignore");
                        includeUi = includeUiBuilder.toIncludeUi();
                    }
                    formElement = formElementProvider.getFormElement(fichePointeur, includeUi);
                }
                if (formElement != null) {
                    // Every element is printed into one shared builder, so the HTML follows the
                    // token order of the property.
                    CommonFormHtml.printFormElement(htmlPrinter, formElement, FormParameters.init(bdfParameters));
                }
            }
            return stringBuilder.toString();
        }
        if (name.equals("FICHE")) {
            if (ficheMeta == null) {
                // A page reached without a fiche shows this visible marker instead of failing.
                return "!!! FicheMeta nul !!!";
            }
            String ficheString = getFicheString();
            // Only the content of the body element is kept
            int idx1 = ficheString.indexOf("<body>");
            int idx2 = ficheString.indexOf("</body>");
            // Example: "<html><body>X</body></html>" yields "X".
            return ficheString.substring(idx1 + "<body>".length(), idx2);
        }
        return null;
    }

    /**
     * The printer writes into the given builder and localises messages with the localisation from
     * bdfParameters.
     */
    private HtmlPrinter getHtmlPrinter(StringBuilder stringBuilder) {
        HtmlPrinter htmlPrinter = new HtmlPrinter();
        htmlPrinter.addMessageLocalisation(bdfParameters.getMessageLocalisation());
        htmlPrinter.initPrinter(stringBuilder);
        return htmlPrinter;
    }

    public String getFicheString() {
        // Renders the fiche as a full HTML document in the user's working language, with "../../"
        // passed as the final argument; resolve keeps only the body.
        return BdfTransformationUtils.getFicheString(bdfParameters, null, ficheMeta, bdfUser.getWorkingLang(), "../../");
    }

}
