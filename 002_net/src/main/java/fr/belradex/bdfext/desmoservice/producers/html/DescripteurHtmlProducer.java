/*
 * Renders the HTML page for one motcle: the thesaurus toolbar, the command message area, and a
 * form that sends the FamilleChange command of the Desmoservice domain with one text input named
 * famille. The constructor registers the JavaScript libraries and the theme stylesheet before
 * printHtml runs. printHtml fetches the thesaurus aliased "famille" from the context.
 * getFamilleMotcle then scans the croisements between the motcle and that thesaurus, and the
 * current famille's idalpha prefills the input.
 */
package fr.belradex.bdfext.desmoservice.producers.html;

import fr.belradex.bdfext.desmoservice.Desmoservice;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfext.desmoservice.atlas.BdfAtlasUtils;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;
import fr.belradex.bdfserver.html.consumers.attributes.Appelant;
import fr.belradex.bdfserver.html.jslib.CommonJsLibs;
import fr.belradex.bdfserver.htmlproducers.CommandBoxUtils;
import fr.belradex.bdfserver.htmlproducers.thesaurus.ThesaurusHtmlUtils;
import fr.belradex.bdfserver.tools.BdfServerUtils;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

import net.fichotheque.SubsetKey;
import net.fichotheque.croisement.Croisement;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.html.CommandBox;
import net.ixsavex.util.localisation.Lang;

public class DescripteurHtmlProducer extends BdfServerHtmlProducer {

    private final DesmoserviceContext desmoserviceContext;
    private final Thesaurus thesaurus;
    private final Motcle motcle;

    public DescripteurHtmlProducer(BdfParameters bdfParameters, DesmoserviceContext desmoserviceContext, Motcle motcle) {
        super(bdfParameters);
        this.desmoserviceContext = desmoserviceContext;
        // The thesaurus is taken from the motcle, so motcle must not be null.
        this.thesaurus = motcle.getThesaurus();
        this.motcle = motcle;
        addJsLib(CommonJsLibs.COMMANDTEST);
        addJsLib(CommonJsLibs.APPELANT);
        addThemeCss(new String[]{"thesaurus.css"});
    }

    @Override
    public void printHtml() {
        Lang thesaurusLang = BdfServerUtils.checkLangDisponibility(bdfServer, thesaurus, workingLang);
        Thesaurus familleThesaurus = desmoserviceContext.getCoreAliasHolder().getThesaurus("famille");
        // Stays empty when the motcle has no famille croisement, so the input then shows no value.
        String familleIdalpha = "";
        Motcle familleMotcle = getFamilleMotcle(familleThesaurus);
        if (familleMotcle != null) {
            familleIdalpha = familleMotcle.getIdalpha();
        }
        // All page output is written between start() and end().
        start();
        ThesaurusHtmlUtils.printMotcleToolBar(this, bdfServer, bdfUser, motcle, BdfInstructionUtils.getAbsolutePageName(Desmoservice.DOMAIN, "Descripteur"), thesaurusLang);
        printCommandMessageUnit();
        // The page value Descripteur is the same page name passed to the toolbar above, and
        // CommandBoxUtils.insert(motcle) contributes the motcle to the command box.
        CommandBox commandBox = CommandBox.init()
                .action(Desmoservice.DOMAIN)
                .family("DSM")
                .name("FamilleChange")
                .lockey("_ DSM-02")
                .page("Descripteur")
                .__(CommandBoxUtils.insert(motcle))
                .submitLocKey("_ submit.fr-belradex-desmoservice.famillechange");
        // The autocomplete is limited to one motcle from the famille thesaurus and asks for code
        // ids; familleThesaurus is dereferenced here, so the "famille" alias must resolve.
        __start(commandBox)
                .INPUT_text(name("famille").value(familleIdalpha).size("20").populate(Appelant.motcle().wanted_code_id().limit(1).subsets(new SubsetKey[]{familleThesaurus.getSubsetKey()})))
                .__end(commandBox);
        end();
    }

    /**
     * Returns the first croisement entry that BdfAtlasUtils recognises as a famille croisement,
     * cast to Motcle, or null when none qualifies; other croisements with the famille thesaurus
     * are ignored.
     */
    private Motcle getFamilleMotcle(Thesaurus familleThesaurus) {
        Croisements croisements = fichotheque.getCroisements(motcle, familleThesaurus);
        for (Croisements.Entry entry : croisements.getEntryList()) {
            Croisement croisement = entry.getCroisement();
            if (BdfAtlasUtils.isFamilleCroisement(croisement)) {
                return (Motcle) entry.getSubsetItem();
            }
        }
        return null;
    }

}
