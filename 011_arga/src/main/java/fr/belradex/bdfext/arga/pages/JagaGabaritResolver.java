/*
 * Turns the named instructions of a page template (CONF, LANG, ATELIER, LIB, CHAMP, FICHE, PAGE)
 * into HTML or text for a form page bound to one corpus and an optional fiche. The constructor
 * looks up fixed conference and atelier subsets, builds a form element provider and an HTML
 * printer in the user's language, and may preselect an atelier keyword from the instruction map.
 * resolve dispatches on the instruction's first argument. CONF only stores pairs in confMap, and
 * getFicheString reads its "template" entry, so a CONF template instruction must be resolved
 * before FICHE to take effect. Missing or bad arguments come back as inline "#...#" text rather
 * than exceptions.
 */
package fr.belradex.bdfext.arga.pages;

import fr.belradex.bdfext.arga.JagaLocalisation;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.ficheform.FormElement;
import fr.belradex.bdfserver.api.ficheform.FormElementProvider;
import fr.belradex.bdfserver.api.ui.FieldUi;
import fr.belradex.bdfserver.api.ui.IncludeUi;
import fr.belradex.bdfserver.api.ui.UiComponent;
import fr.belradex.bdfserver.api.ui.UiComponents;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.html.forms.CommonFormHtml;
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
import net.fichotheque.utils.ThesaurusUtils;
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
     * The atelier thesaurus and the atelier corpus share the name "jagaatelier", and
     * getAtelierSelect turns an atelier fiche id directly into an atelier keyword id, so the two
     * subsets are expected to use matching ids.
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
     * Not final but only assigned in the constructor; it stays null when the instruction map has
     * no "atelier" entry or the id lookup yields nothing, and then ATELIER renders a select
     * instead of a fixed choice.
     */
    private Motcle atelierMotcle;
    /**
     * Filled by CONF instructions during resolution; a later CONF with the same name replaces the
     * earlier value.
     */
    private final Map<String, String> confMap = new HashMap<String, String>();

    public JagaGabaritResolver(BdfServer bdfServer, BdfUser bdfUser, JagaLocalisation jagaLocalisation, Corpus corpus, FicheMeta ficheMeta, Map<String, String> instructionMap) {
        this.bdfServer = bdfServer;
        this.ficheMeta = ficheMeta;
        this.jagaLocalisation = jagaLocalisation;
        this.jagaMessageLocalisation = jagaLocalisation.getMessageLocalisation();
        // Pointer over the page's corpus, handed to the form element provider for every CHAMP
        // instruction.
        this.fichePointeur = PointeurFactory.newFichePointeur(corpus);
        this.formElementProvider = FormElementProviderFactory.newInstance(FicheFormParametersBuilder.build(bdfServer, bdfUser)
                .setUserLangContext(jagaLocalisation)
                .toFicheFormParameters());
        this.htmlPrinter = new HtmlPrinter();
        // Registers the messages for the user's language preference, so form elements printed
        // through this printer come out localized.
        this.htmlPrinter.addMessageLocalisation(bdfServer.getL10nManager().getMessageLocalisation(jagaLocalisation.getLangPreference()));
        this.uiComponents = bdfServer.getUiManager().getMainUiComponents(corpus);
        Fichotheque fichotheque = bdfServer.getFichotheque();
        this.conferenceThesaurus = (Thesaurus) fichotheque.getSubset(conferenceThesaurusKey);
        this.atelierThesaurus = (Thesaurus) fichotheque.getSubset(atelierThesaurusKey);
        this.atelierCorpus = (Corpus) fichotheque.getSubset(atelierCorpusKey);
        String atelierString = instructionMap.get("atelier");
        if (atelierString != null) {
            // A non-numeric "atelier" value throws NumberFormatException here, out of the
            // constructor.
            int idatelier = Integer.parseInt(atelierString);
            atelierMotcle = atelierThesaurus.getMotcleById(idatelier);
        }
    }

    @Override
    public Object resolve(Instruction instruction) throws ErrorMessageException {
        // The instruction name is matched case-sensitively, so "conf" falls through to the
        // unresolved branch.
        String name = ((Argument) instruction.get(0)).getKey();
        if (name.equals("CONF")) {
            int argumentSize = instruction.size();
            if (argumentSize == 1) {
                return "#CONF PARAM NAME IS MISSING#";
            }
            if (argumentSize == 2) {
                return "#CONF PARAM VALUE IS MISSING: " + ((Argument) instruction.get(1)).getKey() + "#";
            }
            // Only the two arguments after the name are used, and any further ones are ignored;
            // the empty return means a CONF instruction leaves no text in the page.
            confMap.put(((Argument) instruction.get(1)).getKey(), ((Argument) instruction.get(2)).getKey());
            return "";
        } else if (name.equals("LANG")) {
            return jagaLocalisation.getLang().toString();
        } else if (name.equals("ATELIER")) {
            if (atelierMotcle != null) {
                // The hidden input submits the preselected atelier under the same field name as
                // the select from getAtelierSelect, so the submitted form carries
                // thesaurus_jagaatelier either way; the keyword title follows as visible text.
                return "<input type=\"hidden\" name=\"thesaurus_jagaatelier\" value=\"" + atelierMotcle.getIdalpha() + "\">" + ThesaurusUtils.getMotcleTitle(atelierMotcle, jagaLocalisation.getLang());
            } else {
                return getAtelierSelect();
            }
        } else if (name.equals("LIB")) {
            int argumentSize = instruction.size();
            if (argumentSize == 1) {
                return "#LIB KEY IS MISSING#";
            }
            // Returns whatever the Jaga message localisation gives for the key.
            return jagaMessageLocalisation.toString(((Argument) instruction.get(1)).getKey());
        } else if (name.equals("CHAMP")) {
            int argumentCount = instruction.size();
            if (argumentCount == 1) {
                return "#CHAMP KEY IS MISSING#";
            }
            String componentName = ((Argument) instruction.get(1)).getKey();
            // Component names are looked up in the main UI components of the page's corpus, as
            // built in the constructor.
            UiComponent componentUI = uiComponents.getUiComponent(componentName);
            if (componentUI == null) {
                return "#UNKNOWN KEY: " + componentName + "#";
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Points the shared printer at a fresh buffer for this call; the flush below pushes
            // pending output into that buffer before it is read.
            htmlPrinter.initPrinter(stringBuilder);
            FormElement formElement = null;
            // Components that are neither fields nor includes leave formElement null, so nothing
            // is printed and an empty string is returned.
            if (componentUI instanceof FieldUi) {
                formElement = formElementProvider.getFormElement(fichePointeur, (FieldUi) componentUI);
            } else if (componentUI instanceof IncludeUi) {
                formElement = formElementProvider.getFormElement(fichePointeur, (IncludeUi) componentUI);
            }
            if (formElement != null) {
                CommonFormHtml.printFormElement(bdfServer, htmlPrinter, formElement, null, jagaLocalisation);
            }
            htmlPrinter.flush();
            return stringBuilder.toString();
        } else if (name.equals("FICHE")) {
            if (ficheMeta == null) {
                return "!!! FicheMeta nul !!!";
            }
            String ficheString = getFicheString();
            // Keeps only the body content of the rendered fiche; for
            // "<html><body><p>x</p></body></html>", idx1 is 6, the start is 12, idx2 is 20, and
            // the result is "<p>x</p>".
            int idx1 = ficheString.indexOf("<body>");
            int idx2 = ficheString.indexOf("</body>");
            return ficheString.substring(idx1 + "<body>".length(), idx2);
        } else if (name.equals("PAGE")) {
            int argumentCount = instruction.size();
            if (argumentCount == 1) {
                return "#PAGE ID IS MISSING#";
            }
            try {
                // Non-numeric ids land in the catch below; for "0", the next check returns "#PAGE
                // ID MUST BE POSITIVE: 0#".
                int ficheid = Integer.parseInt(((Argument) instruction.get(1)).getKey());
                if (ficheid < 1) {
                    return "#PAGE ID MUST BE POSITIVE: " + ficheid + "#";
                }
                // A null text from the localisation is reported as an unknown page id.
                String text = jagaLocalisation.getFicheText(ficheid);
                if (text != null) {
                    return text;
                } else {
                    return "#UNKNOWN PAGE ID: " + ficheid + "#";
                }
            } catch (NumberFormatException nfe) {
                return "#PAGE ID MUST BE A NUMBER: " + ((Argument) instruction.get(1)).getKey() + "#";
            }
        } else {
            // Any other name is echoed back between dollar signs inside the error marker.
            return "#UNABLE TO RESOLVE INCLUSION: $" + name + "$#";
        }
    }

    /**
     * Renders the fiche with the template named by a prior CONF "template" instruction, or with a
     * null template name when none was given. It renders as the first admin user returned by
     * BdfUserUtils, with that user's permission summary, in the localisation's language, with
     * "../../" as the path prefix.
     */
    public String getFicheString() {
        String simpleTemplateName = null;
        String val = confMap.get("template");
        if (val != null) {
            simpleTemplateName = val;
        }
        BdfUser adminBdfUser = BdfUserUtils.getFirstAdminBdfUser(bdfServer);
        return BdfTransformationUtils.getFicheString(bdfServer, adminBdfUser, adminBdfUser.getPermissionSummary(bdfServer), simpleTemplateName, ficheMeta, jagaLocalisation.getLang(), "../../");
    }

    /**
     * Builds a select of ateliers grouped by conference: each first-level conference keyword
     * becomes an optgroup holding the atelier fiches that are linked to it in the atelier corpus.
     */
    private String getAtelierSelect() {
        Fichotheque fichotheque = conferenceThesaurus.getFichotheque();
        Lang lang = jagaLocalisation.getLang();
        StringBuilder buf = new StringBuilder();
        buf.append("<select  name=\"thesaurus_jagaatelier\">");
        for (Motcle motcle : conferenceThesaurus.getFirstLevelList()) {
            Croisements ficheCroisements = fichotheque.getCroisements(motcle, atelierCorpus);
            // Conferences with no linked atelier fiche get no optgroup, so they do not appear as
            // empty groups.
            if (ficheCroisements.isEmpty()) {
                continue;
            }
            buf.append("<optgroup label=\"");
            buf.append(ThesaurusUtils.getMotcleTitle(motcle, lang));
            buf.append("\">");
            // Liaisons are ordered by their weight, with an empty string passed as the second
            // argument, before the options are emitted.
            Collection<Liaison> liaisons = CroisementUtils.sortByPoids(ficheCroisements, "");
            for (Liaison liaison : liaisons) {
                FicheMeta atelierFicheMeta = (FicheMeta) liaison.getSubsetItem();
                // The atelier fiche id is reused as the atelier keyword id, and the option value
                // is that keyword's idalpha, matching the value of the hidden input in resolve.
                Motcle atelier = atelierThesaurus.getMotcleById(atelierFicheMeta.getId());
                buf.append("<option value=\"");
                buf.append(atelier.getIdalpha());
                buf.append("\">");
                buf.append(ThesaurusUtils.getMotcleTitle(atelier, lang));
                buf.append("</option>");
            }
            buf.append("</optgroup>");
        }
        buf.append("</select>");
        return buf.toString();
    }

}
