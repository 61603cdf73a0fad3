/*
 * Fills the placeholders of an entry template with HTML. The constructor builds, once, a new-fiche
 * form for the corpus and fetches the corpus's main UI components. resolve answers each
 * placeholder: RSCPATH gives a fixed resource URL, PARTIE_x prints the form elements listed in
 * property x, and FICHE gives the body of the fiche's rendered page. Other names resolve to null.
 */
package fr.belradex.bdfext.nssdialogues.pages;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.ficheform.FicheForm;
import fr.belradex.bdfserver.api.ficheform.FormElement;
import fr.belradex.bdfserver.api.ui.FieldUi;
import fr.belradex.bdfserver.api.ui.IncludeUi;
import fr.belradex.bdfserver.api.ui.UiComponents;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.html.forms.CommonFormHtml;
import fr.belradex.bdfserver.tools.exportation.transformation.BdfTransformationUtils;
import fr.belradex.bdfserver.tools.ficheform.FicheFormBuilder;
import fr.belradex.bdfserver.tools.ficheform.FicheFormParametersBuilder;
import fr.belradex.bdfserver.tools.ui.components.IncludeUiBuilder;

import java.util.Properties;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.include.IncludeKey;
import net.fichotheque.namespaces.BdfSpace;
import net.fichotheque.utils.FichothequeUtils;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.html.HtmlPrinter;
import net.ixsavex.util.instruction.Instruction;
import net.ixsavex.util.instruction.InstructionResolver;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.text.StringUtils;

public class SaisieGabaritResolver implements InstructionResolver {

    private final static String PARTIE_PREFIX = "PARTIE_";
    private final BdfServer bdfServer;
    private final BdfUser bdfUser;
    private final Properties properties;
    private final FicheForm ficheForm;
    private final UiComponents uiComponents;
    private final FicheMeta ficheMeta;

    public SaisieGabaritResolver(BdfServer bdfServer, BdfUser bdfUser, Corpus corpus, Properties properties, FicheMeta ficheMeta) {
        this.properties = properties;
        this.bdfServer = bdfServer;
        this.bdfUser = bdfUser;
        // The pointer is built from the corpus alone, and every PARTIE placeholder reads its
        // elements from the one form built here.
        FicheFormParametersBuilder ficheFormParametersBuilder = FicheFormParametersBuilder.build(bdfServer, bdfUser, PointeurFactory.newFichePointeur(corpus));
        ficheFormParametersBuilder.setNewFiche(true);
        this.ficheForm = FicheFormBuilder.toFicheForm(ficheFormParametersBuilder.toFicheFormParameters());
        this.uiComponents = bdfServer.getUiManager().getMainUiComponents(corpus);
        this.ficheMeta = ficheMeta;
    }

    @Override
    public Object resolve(Instruction instruction) throws ErrorMessageException {
        // Only the key of the instruction's first part is examined.
        String name = instruction.get(0).getKey();
        if (name.equals("RSCPATH")) {
            return "http://www.rsc-host.example/nss-dialogues/";
        } else if (name.startsWith(PARTIE_PREFIX)) {
            // The property value lists the field and include keys whose form elements are printed
            String key = name.substring(PARTIE_PREFIX.length());
            // Example: PARTIE_identite reads property "identite". If that property is absent, the
            // placeholder resolves to null.
            String value = properties.getProperty(key);
            if (value == null) {
                return null;
            }
            // Each token is parsed as a key. Only field keys and include keys produce output;
            // other tokens are ignored.
            String[] tokens = StringUtils.getTechnicalTokens(value, true);
            StringBuilder stringBuilder = new StringBuilder();
            HtmlPrinter htmlPrinter = getHtmlPrinter(stringBuilder);
            for (String token : tokens) {
                Object obj = FichothequeUtils.parseKey(token);
                Object o = null;
                if (obj instanceof FieldKey) {
                    // The cast assumes the component for this field is a FieldUi.
                    FieldUi fieldUi = (FieldUi) uiComponents.getUiComponent(obj.toString());
                    o = ficheForm.getFormElement(fieldUi);
                } else if (obj instanceof IncludeKey) {
                    IncludeKey includeKey = (IncludeKey) obj;
                    IncludeUi includeUi = (IncludeUi) uiComponents.getUiComponent(includeKey.toString());
                    SubsetKey subsetKey = includeKey.getSubsetKey();
                    // For a thesaurus include, a derived IncludeUi whose IDALPHASTYLE attribute
                    // has the value "ignore" is used in place of the configured one.
                    if (subsetKey.isThesaurusSubset()) {
                        IncludeUiBuilder includeUiBuilder = IncludeUiBuilder.derive(includeUi);
                        includeUiBuilder.getAttributesBuilder().appendValue(BdfSpace.IDALPHASTYLE_KEY, "ignore");
                        includeUi = includeUiBuilder.toIncludeUi();
                    }
                    o = ficheForm.getFormElement(includeUi);
                }
                // Tokens for which the form has no element are skipped without error.
                if (o != null) {
                    CommonFormHtml.printFormElement(bdfServer, htmlPrinter, (FormElement) o, null, bdfUser);
                }
            }
            // All elements are returned as one HTML string, in the order of the tokens.
            return stringBuilder.toString();
        } else if (name.equals("FICHE")) {
            // This marker shows when no fiche was given, as on the form page.
            if (ficheMeta == null) {
                return "!!! FicheMeta nul !!!";
            }
            // Only the content of the body element is kept
            String ficheString = getFicheString();
            // Example: "<html><body><p>x</p></body></html>" yields "<p>x</p>". The first
            // occurrence of each tag is used.
            int idx1 = ficheString.indexOf("<body>");
            int idx2 = ficheString.indexOf("</body>");
            return ficheString.substring(idx1 + "<body>".length(), idx2);
        }

        return null;
    }

    /**
     * Output goes into the given builder, with messages localised for the user's language
     * preference.
     */
    private HtmlPrinter getHtmlPrinter(StringBuilder stringBuilder) {
        HtmlPrinter htmlPrinter = new HtmlPrinter();
        htmlPrinter.addMessageLocalisation(bdfServer.getL10nManager().getMessageLocalisation(bdfUser.getLangPreference()));
        htmlPrinter.initPrinter(stringBuilder);
        return htmlPrinter;
    }

    public String getFicheString() {
        // Renders the fiche with the user's permissions in the user's working language.
        return BdfTransformationUtils.getFicheString(bdfServer, bdfUser, bdfUser.getPermissionSummary(bdfServer), null, ficheMeta, bdfUser.getWorkingLang(), "../../");
    }

}
