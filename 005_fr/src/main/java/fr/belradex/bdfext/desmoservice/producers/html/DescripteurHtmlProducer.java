/*
 * Renders the page for one descripteur motcle: the thesaurus toolbar for that motcle, any command
 * message, and a FamilleChange form whose single text field holds the idalpha of the descripteur's
 * current famille. getFamilleMotcle finds that famille among the motcle's junctions with the
 * famille thesaurus, and the field offers motcle completion restricted to that thesaurus with at
 * most one choice.
 */
package fr.belradex.bdfext.desmoservice.producers.html;

import fr.belradex.bdfext.desmoservice.Desmoservice;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfext.desmoservice.atlas.BdfAtlasUtils;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;
import fr.belradex.bdfserver.html.consumers.attributes.Appelant;
import fr.belradex.bdfserver.html.jslib.BdfJsLibs;
import fr.belradex.bdfserver.htmlproducers.CommandBoxUtils;
import fr.belradex.bdfserver.htmlproducers.thesaurus.ThesaurusHtmlUtils;
import fr.belradex.bdfserver.tools.BdfServerUtils;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

import net.fichotheque.SubsetKey;
import net.fichotheque.junction.Junction;
import net.fichotheque.junction.Junctions;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.html.CommandBox;
import net.ixsavex.util.localisation.Lang;

public class DescripteurHtmlProducer extends BdfServerHtmlProducer {

    private final DesmoserviceContext desmoserviceContext;
    private final Thesaurus thesaurus;
    private final Motcle motcle;
    private final boolean withFontAwesome;

    public DescripteurHtmlProducer(BdfParameters bdfParameters, DesmoserviceContext desmoserviceContext, Motcle motcle) {
        super(bdfParameters);
        this.desmoserviceContext = desmoserviceContext;
        this.thesaurus = motcle.getThesaurus();
        this.motcle = motcle;
        addJsLib(BdfJsLibs.COMMANDTEST);
        addJsLib(BdfJsLibs.APPELANT);
        addThemeCss("thesaurus.css");
        this.withFontAwesome = checkFontAwesome();
    }

    @Override
    public void printHtml() {
        Lang thesaurusLang = BdfServerUtils.checkLangDisponibility(bdfServer, thesaurus, workingLang);
        Thesaurus familleThesaurus = desmoserviceContext.getCoreAliasHolder().getThesaurus("famille");
        // Stays empty when the descripteur has no famille, so the field is shown blank.
        String familleIdalpha = "";
        Motcle familleMotcle = getFamilleMotcle(familleThesaurus);
        if (familleMotcle != null) {
            familleIdalpha = familleMotcle.getIdalpha();
        }
        start();
        ThesaurusHtmlUtils.printMotcleToolBar(this, bdfServer, bdfUser, motcle, BdfInstructionUtils.getAbsolutePageName(Desmoservice.DOMAIN, "Descripteur"), thesaurusLang, withFontAwesome);
        printCommandMessageUnit();
        // The form submits to the Desmoservice domain as the FamilleChange command of family DSM,
        // with Descripteur as its page, and carries the current motcle through
        // CommandBoxUtils.insert.
        CommandBox commandBox = CommandBox.init()
            .action(Desmoservice.DOMAIN)
            .family("DSM")
            .name("FamilleChange")
            .lockey("_ DSM-02")
            .page("Descripteur")
            .__(CommandBoxUtils.insert(motcle))
            .submitLocKey("_ submit.fr-belradex-desmoservice.famillechange");
        // Completion asks for motcle codes, limited to one result, taken only from the famille
        // thesaurus.
        __start(commandBox)
            .INPUT_text(name("famille")
                .value(familleIdalpha)
                .size("20")
                .populate(Appelant.motcle().wanted_code_id().limit(1).subsets(new SubsetKey[]{familleThesaurus.getSubsetKey()})))
            .__end(commandBox);
        end();
    }

    /**
     * Returns the first junction accepted by BdfAtlasUtils.isFamilleJunction, so if several exist
     * only the earliest entry is shown; returns null when none matches.
     */
    private Motcle getFamilleMotcle(Thesaurus familleThesaurus) {
        Junctions junctions = fichotheque.getJunctions(motcle, familleThesaurus);
        for (Junctions.Entry entry : junctions.getEntryList()) {
            Junction junction = entry.getJunction();
            if (BdfAtlasUtils.isFamilleJunction(junction)) {
                return (Motcle) entry.getSubsetItem();
            }
        }
        return null;
    }

}
