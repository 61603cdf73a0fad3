/*
 * Resolves the named inclusions of a page template into HTML or text, for a form page tied to one
 * corpus and optionally to one fiche. The constructor prepares everything up front: a form element
 * provider, the corpus's UI components, a localised HTML printer, three subsets looked up by fixed
 * keys, and an optional preset atelier keyword read from the instruction map. resolve dispatches
 * on the first argument's key. CONF only stores settings in confMap, which a later FICHE reads, so
 * a template setting counts only if its CONF is resolved before FICHE. Most malformed instructions
 * return a marker string between '#' characters instead of failing.
 */
package fr.belradex.bdfext.arga.pages;

import fr.belradex.bdfext.arga.JagaLocalisation;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.ficheform.FormElement;
import fr.belradex.bdfserver.api.ficheform.FormElementProvider;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.ui.FieldUi;
import fr.belradex.bdfserver.api.ui.IncludeUi;
import fr.belradex.bdfserver.api.ui.UiComponent;
import fr.belradex.bdfserver.api.ui.UiComponents;
import fr.belradex.bdfserver.html.forms.FormHandler;
import fr.belradex.bdfserver.html.forms.FormParameters;
import fr.belradex.bdfserver.tools.exportation.transformation.BdfTransformationUtils;
import fr.belradex.bdfserver.tools.ficheform.FicheFormParametersBuilder;
import fr.belradex.bdfserver.tools.ficheform.FormElementProviderFactory;
import fr.belradex.bdfserver.tools.users.BdfUserUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.croisement.Liaison;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.CroisementUtils;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.html.HtmlPrinter;
import net.ixsavex.util.instruction.Argument;
import net.ixsavex.util.instruction.Instruction;
import net.ixsavex.util.instruction.InstructionResolver;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.MessageLocalisation;
import net.ixsavex.util.logging.ErrorMessageException;

public class JagaGabaritResolver implements InstructionResolver {

    /**
     * The thesaurus and corpus keys share the name jagaatelier and differ only in the category
     * number given to SubsetKey.build.
     */
    private final static SubsetKey conferenceThesaurusKey = SubsetKey.build((short) 2, "jagaconference");
    private final static SubsetKey atelierThesaurusKey = SubsetKey.build((short) 2, "jagaatelier");
    private final static SubsetKey atelierCorpusKey = SubsetKey.build((short) 1, "jagaatelier");
    private final BdfServer bdfServer;
    private final MessageLocalisation jagaMessageLocalisation;
    private final HtmlPrinter htmlPrinter;
    private final FormElementProvider formElementProvider;
    private final UiComponents uiComponents;
    private final FicheMeta ficheMeta;
    private final JagaLocalisation jagaLocalisation;
    private final Thesaurus conferenceThesaurus;
    private final Thesaurus atelierThesaurus;
    private final Corpus atelierCorpus;
    private final FichePointeur fichePointeur;
    /**
     * Set only when the instruction map has an "atelier" entry; while it is null, ATELIER renders
     * a select list instead of a fixed value.
     */
    private Motcle atelierMotcle;
    /**
     * Filled by CONF instructions, where a later CONF with the same name overwrites the earlier
     * one; getFicheString reads its "template" entry.
     */
    private final Map<String, String> confMap = new HashMap<String, String>();

    public JagaGabaritResolver(BdfParameters bdfParameters, JagaLocalisation jagaLocalisation, Corpus corpus, FicheMeta ficheMeta, Map<String, String> instructionMap) {
        this.bdfServer = bdfParameters.getBdfServer();
        this.ficheMeta = ficheMeta;
        this.jagaLocalisation = jagaLocalisation;
        this.jagaMessageLocalisation = jagaLocalisation.getMessageLocalisation();
        // This one pointer is shared by every CHAMP instruction when it asks the provider for a
        // form element.
        this.fichePointeur = PointeurFactory.newFichePointeur(corpus);
        this.formElementProvider = FormElementProviderFactory.newInstance(
                FicheFormParametersBuilder.build(bdfParameters)
                        .setUserLangContext(jagaLocalisation)
                        .toFicheFormParameters()
        );
        this.htmlPrinter = new HtmlPrinter();
        // The printer gets the server's messages for the same language context, so labels printed
        // by the form handler are localised.
        htmlPrinter.addMessageLocalisation(bdfServer.getL10nManager().getMessageLocalisation(jagaLocalisation));
        this.uiComponents = bdfServer.getUiManager().getMainUiComponents(corpus);
        Fichotheque fichotheque = bdfServer.getFichotheque();
        this.conferenceThesaurus = (Thesaurus) fichotheque.getSubset(conferenceThesaurusKey);
        this.atelierThesaurus = (Thesaurus) fichotheque.getSubset(atelierThesaurusKey);
        this.atelierCorpus = (Corpus) fichotheque.getSubset(atelierCorpusKey);
        // A non-numeric value makes Integer.parseInt throw, so construction fails; a numeric value
        // is looked up as a keyword id in the atelier thesaurus.
        String atelierString = instructionMap.get("atelier");
        if (atelierString != null) {
            int idatelier = Integer.parseInt(atelierString);
            this.atelierMotcle = atelierThesaurus.getMotcleById(idatelier);
        }
    }

    @Override
    public Object resolve(Instruction instruction) throws ErrorMessageException {
        // The first argument's key is the instruction name, and the comparisons below are
        // case-sensitive.
        String name = ((Argument) instruction.get(0)).getKey();
        if (name.equals("CONF")) {
            int argumentSize = instruction.size();
            // CONF needs a name and a value: arguments CONF, template, myTemplate store
            // template=myTemplate and render as an empty string.
            if (argumentSize == 1) {
                return "#CONF PARAM NAME IS MISSING#";
            } else if (argumentSize == 2) {
                return "#CONF PARAM VALUE IS MISSING: " + ((Argument) instruction.get(1)).getKey() + "#";
            }
            confMap.put(((Argument) instruction.get(1)).getKey(), ((Argument) instruction.get(2)).getKey());
            return "";
        } else if (name.equals("LANG")) {
            return jagaLocalisation.getLang().toString();
        } else if (name.equals("ATELIER")) {
            if (atelierMotcle != null) {
                // A fixed atelier is sent as a hidden field holding its idalpha, followed by its
                // visible label in the current language.
                return "<input type=\"hidden\" name=\"thesaurus_jagaatelier\" value=\"" + atelierMotcle.getIdalpha() + "\">" + atelierMotcle.getLabelString(jagaLocalisation.getLang());
            } else {
                return getAtelierSelect();
            }
        } else if (name.equals("LIB")) {
            int argumentSize = instruction.size();
            if (argumentSize == 1) {
                return "#LIB KEY IS MISSING#";
            }
            // Only the second argument is used as the message key; any further arguments are
            // ignored.
            return jagaMessageLocalisation.toString(((Argument) instruction.get(1)).getKey());
        } else if (name.equals("CHAMP")) {
            int argumentCount = instruction.size();
            if (argumentCount == 1) {
                return "#CHAMP KEY IS MISSING#";
            }
            String componentName = ((Argument) instruction.get(1)).getKey();
            UiComponent componentUI = uiComponents.getUiComponent(componentName);
            if (componentUI == null) {
                // The marker names the unknown component so the template author can see which key
                // failed.
                return "#UNKNOWN KEY: " + componentName + "#";
            }
            StringBuilder stringBuilder = new StringBuilder();
            // The printer is pointed at a fresh builder on each CHAMP call, so output does not
            // pile up across calls.
            htmlPrinter.initPrinter(stringBuilder);
            FormElement formElement = null;
            if (componentUI instanceof FieldUi) {
                formElement = formElementProvider.getFormElement(fichePointeur, (FieldUi) componentUI);
            } else if (componentUI instanceof IncludeUi) {
                formElement = formElementProvider.getFormElement(fichePointeur, (IncludeUi) componentUI);
            }
            // Component types other than FieldUi and IncludeUi leave formElement null, and the
            // result is then an empty string.
            if (formElement != null) {
                FormHandler.init(FormParameters.init(bdfServer, jagaLocalisation))
                        .printFormElement(htmlPrinter, formElement);
            }
            // Flushing before the builder is read makes sure everything printed has reached it.
            htmlPrinter.flush();
            return stringBuilder.toString();
        } else if (name.equals("FICHE")) {
            if (ficheMeta == null) {
                // FICHE on a page built without a fiche shows a visible marker instead of content.
                return "!!! FicheMeta nul !!!";
            }
            String ficheString = getFicheString();
            // Only the text between <body> and </body> is kept: for "<html><body>X</body></html>",
            // bodyStart is 6, the substring starts at 12 and ends at 13, giving "X". If either tag
            // is absent, indexOf returns -1 and substring throws.
            int bodyStart = ficheString.indexOf("<body>");
            int bodyEnd = ficheString.indexOf("</body>");
            return ficheString.substring(bodyStart + "<body>".length(), bodyEnd);
        } else if (name.equals("PAGE")) {
            int argumentCount = instruction.size();
            if (argumentCount == 1) {
                return "#PAGE ID IS MISSING#";
            }
            try {
                // A non-numeric id is caught below, and zero or a negative id is rejected next,
                // each with its own marker.
                int ficheid = Integer.parseInt(((Argument) instruction.get(1)).getKey());
                if (ficheid < 1) {
                    return "#PAGE ID MUST BE POSITIVE: " + ficheid + "#";
                }
                // A null result from getFicheText means the id is unknown and yields a marker.
                String text = jagaLocalisation.getFicheText(ficheid);
                if (text != null) {
                    return text;
                } else {
                    return "#UNKNOWN PAGE ID: " + ficheid + "#";
                }
            } catch (java.lang.NumberFormatException nfe) {
                return "#PAGE ID MUST BE A NUMBER: " + ((Argument) instruction.get(1)).getKey() + "#";
            }
        }
        // The fallback marker repeats the unresolved name between $ signs.
        return "#UNABLE TO RESOLVE INCLUSION: $" + name + "$#";
    }

    /**
     * With no CONF template resolved, null is passed as the template name. The fiche is rendered
     * with the first admin's parameters rather than the current user's, in the page language, with
     * "../../" as the relative path prefix.
     */
    public String getFicheString() {
        String simpleTemplateName = null;
        String value = confMap.get("template");
        if (value != null) {
            simpleTemplateName = value;
        }
        BdfParameters bdfParameters = BdfUserUtils.getFirstAdminBdfParameters(bdfServer);
        return BdfTransformationUtils.getFicheString(bdfParameters, simpleTemplateName, ficheMeta, jagaLocalisation.getLang(), "../../");
    }

    /**
     * Builds one select in which ateliers are grouped in an optgroup per first-level conference
     * keyword.
     */
    private String getAtelierSelect() {
        Fichotheque fichotheque = conferenceThesaurus.getFichotheque();
        Lang lang = jagaLocalisation.getLang();
        StringBuilder buf = new StringBuilder();
        buf.append("<select  name=\"thesaurus_jagaatelier\">");
        for (Motcle motcle : conferenceThesaurus.getFirstLevelList()) {
            Croisements ficheCroisements = fichotheque.getCroisements(motcle, atelierCorpus);
            // A conference with no linked fiche in the atelier corpus is skipped, so no empty
            // optgroup is written.
            if (ficheCroisements.isEmpty()) {
                continue;
            }
            buf.append("<optgroup label=\"");
            buf.append(motcle.getLabelString(lang));
            buf.append("\">");
            // Liaisons are ordered by their poids, so options follow that order within each group.
            Collection<Liaison> liaisons = CroisementUtils.sortByPoids(ficheCroisements, "");
            for (Liaison liaison : liaisons) {
                FicheMeta atelierFicheMeta = (FicheMeta) liaison.getSubsetItem();
                // The atelier keyword is found by using the linked fiche's id as a keyword id, so
                // this relies on atelier fiches and atelier keywords sharing ids.
                Motcle atelier = atelierThesaurus.getMotcleById(atelierFicheMeta.getId());
                buf.append("<option value=\"");
                buf.append(atelier.getIdalpha());
                buf.append("\">");
                buf.append(atelier.getLabelString(lang));
                buf.append("</option>");
            }
            buf.append("</optgroup>");
        }
        buf.append("</select>");
        return buf.toString();
    }

}
