/*
 * Renders the page for a single descripteur motcle: a motcle toolbar, command messages, and a
 * FamilleChange form. The form's input is prefilled with the current famille idalpha and its
 * suggestions are limited to one motcle of the famille thesaurus. The current famille is the item
 * of the first famille croisement from the descripteur to the famille thesaurus, which is the same
 * croisement FamilleChangeCommand inspects to detect an unchanged famille. The form posts back to
 * the "Descripteur" page, so the command's result is shown here.
 */
package fr.belradex.bdfext.desmoservice.producers.html;

import fr.belradex.bdfext.desmoservice.Desmoservice;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfext.desmoservice.atlas.BdfAtlasUtils;
import fr.belradex.bdfext.desmoservice.commands.FamilleChangeCommand;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.ProducerParameters;
import fr.belradex.bdfserver.api.users.BdfUser;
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

    /**
     * Cached from the motcle for the language lookup.
     */
    private final Thesaurus thesaurus;
    private final Motcle motcle;
    private final DesmoserviceContext desmoserviceContext;

    public DescripteurHtmlProducer(ProducerParameters producerParameters, DesmoserviceContext desmoserviceContext, Motcle motcle) {
        this(producerParameters.getBdfServer(), producerParameters.getBdfUser(), desmoserviceContext, motcle);
    }

    public DescripteurHtmlProducer(BdfServer bdfServer, BdfUser bdfUser, DesmoserviceContext desmoserviceContext, Motcle motcle) {
        super(bdfServer, bdfUser);
        // COMMANDTEST and APPELANT are registered for the form printed in printHtml, whose input
        // uses Appelant population. The theme stylesheet "thesaurus.css" is added as well.
        addJsLib(CommonJsLibs.COMMANDTEST);
        addJsLib(CommonJsLibs.APPELANT);
        addThemeCss("thesaurus.css");
        this.desmoserviceContext = desmoserviceContext;
        this.thesaurus = motcle.getThesaurus();
        this.motcle = motcle;
    }

    @Override
    public void printHtml() {
        // The language comes from checkLangDisponibility for this thesaurus and the working
        // language, and is used only by the toolbar.
        Lang thesaurusLang = BdfServerUtils.checkLangDisponibility(bdfServer, thesaurus, workingLang);
        Thesaurus familleThesaurus = desmoserviceContext.getCoreAliasHolder().getThesaurus("famille");
        // Stays empty when the descripteur has no famille, so the input starts blank.
        String familleIdalpha = "";
        Motcle familleMotcle = getFamilleMotcle(familleThesaurus);
        if (familleMotcle != null) {
            familleIdalpha = familleMotcle.getIdalpha();
        }
        start();
        ThesaurusHtmlUtils.printMotcleToolBar(this, bdfServer, bdfUser, motcle, BdfInstructionUtils.getAbsolutePageName(Desmoservice.DOMAIN, "Descripteur"), thesaurusLang);
        printCommandMessageUnit();
        // The command name, key and parameter name come from FamilleChangeCommand's constants so
        // the form and the command stay in step. The motcle inserted through CommandBoxUtils is
        // the motcle the command requires.
        CommandBox commandBox = CommandBox.init()
                .action(Desmoservice.DOMAIN)
                .family("DSM")
                .name(FamilleChangeCommand.COMMANDNAME)
                .lockey(FamilleChangeCommand.COMMANDKEY)
                .page("Descripteur")
                .__(CommandBoxUtils.insert(motcle))
                .submitLocKey("_ submit.fr-belradex-desmoservice.famillechange");
        __start(commandBox)
                .INPUT_text(name(FamilleChangeCommand.FAMILLE_PARAMNAME)
                        .value(familleIdalpha)
                        .size("20")
                        .populate(Appelant.motcle()
                                .wanted_code_id()
                                .limit(1)
                                .subsets(new SubsetKey[]{familleThesaurus.getSubsetKey()})
                        )
                )
                .__end(commandBox);
        end();
    }

    /**
     * Returns the item of the first croisement that BdfAtlasUtils marks as a famille croisement,
     * or null when there is none. The cast relies on the croisements being requested toward the
     * famille thesaurus.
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
