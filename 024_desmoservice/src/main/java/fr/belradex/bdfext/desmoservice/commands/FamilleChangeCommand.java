/*
 * Sets the famille of a descripteur motcle. The framework calls checkParameters first, which fills
 * the two motcle fields. The descripteur must belong to the descripteur thesaurus, and the famille
 * idalpha must name a non-root famille motcle whose atlas prefix matches the descripteur's.
 * doCommand then compares the requested famille with the current one and, only when they differ,
 * opens an edit session and rewrites the descripteur's croisements so that they point to the new
 * famille. The command asks for synchronisation because it edits the fichotheque.
 */
package fr.belradex.bdfext.desmoservice.commands;

import fr.belradex.bdfext.desmoservice.Desmoservice;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfext.desmoservice.atlas.BdfAtlasUtils;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfInstructionException;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;

import net.fichotheque.alias.AliasHolder;
import net.fichotheque.croisement.Croisement;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.tools.croisement.CroisementChangeEngine;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.text.StringUtils;

public class FamilleChangeCommand extends AbstractBdfCommand {

    public final static String COMMANDNAME = "FamilleChange";
    /**
     * Also used as the localisation key of the form that DescripteurHtmlProducer prints for this
     * command.
     */
    public final static String COMMANDKEY = "_ DSM-02";
    /**
     * Shared with DescripteurHtmlProducer, whose text input uses this name.
     */
    public final static String FAMILLE_PARAMNAME = "famille";
    private final DesmoserviceContext desmoserviceContext;
    /**
     * Set by checkParameters and read by doCommand, so these are only valid after a successful
     * parameter check.
     */
    private Motcle descripteurMotcle;
    private Motcle familleMotcle;


    public FamilleChangeCommand(BdfServer bdfServer, RequestMap requestMap, DesmoserviceContext desmoserviceContext) {
        super(bdfServer, requestMap);
        this.desmoserviceContext = desmoserviceContext;
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void doCommand() throws BdfInstructionException {
        {
            // Stays true unless the first famille croisement already points at the requested
            // famille, so resubmitting the current famille edits nothing and sets no done message.
            boolean change = true;
            Croisements croisements = fichotheque.getCroisements(descripteurMotcle, familleMotcle.getThesaurus());
            for (Croisements.Entry entry : croisements.getEntryList()) {
                Croisement croisement = entry.getCroisement();
                if (BdfAtlasUtils.isFamilleCroisement(croisement)) {
                    if (entry.getSubsetItem().equals(familleMotcle)) {
                        change = false;
                    }
                    // Only the first famille croisement is considered, whether or not it matches.
                    break;
                }
            }
            if (change) {
                // The edit session is opened only when there is a real change to write.
                initEditSession(Desmoservice.DOMAIN + "/" + COMMANDNAME);
                // The engine is created with clearExistingEngine and then receives a single link
                // to the new famille, with an empty string and the value 1.
                CroisementChangeEngine croisementChangeEngine = CroisementChangeEngine.clearExistingEngine(descripteurMotcle);
                croisementChangeEngine.addLien(familleMotcle, "", 1);
                editSession.getFichothequeEditor().getCroisementEditor().updateCroisements(descripteurMotcle, croisementChangeEngine.toCroisementChanges());
                setDone("_ done.fr-belradex-desmoservice.famillechange");
            }
        }
    }

    @Override
    protected boolean checkParameters() throws BdfInstructionException {
        // The permission is checked before any parameter is parsed.
        checkGlobalAdminPermission();
        descripteurMotcle = getMandatoryMotcle();
        AliasHolder coreAliasHolder = desmoserviceContext.getCoreAliasHolder();
        if (!descripteurMotcle.getThesaurus().equals(coreAliasHolder.getThesaurus("descripteur"))) {
            throw new BdfInstructionException("Applicable only to Descripteur thesaurus");
        }
        // Trimmed and then passed through cleanString before the lookup, so stray whitespace in
        // the input does not cause an unknown-famille error.
        String famille = getMandatory(FAMILLE_PARAMNAME).trim();
        famille = StringUtils.cleanString(famille);
        Thesaurus familleThesaurus = coreAliasHolder.getThesaurus("famille");
        familleMotcle = familleThesaurus.getMotcleByIdalpha(famille);
        if (familleMotcle == null) {
            setError("_ error.unknown.fr-belradex-desmoservice.famille", famille);
            return false;
        }
        String familleIdalpha = familleMotcle.getIdalpha();
        // A famille idalpha without '/' is a root motcle and is refused.
        int idx = familleIdalpha.indexOf('/');
        if (idx == -1) {
            setError("_ error.unsupported.fr-belradex-desmoservice.famille_rootmotcle", famille);
            return false;
        }
        // The prefix keeps the slash. For example, famille "geo/relief" gives "geo/", so
        // descripteur "geo/montagne" passes while "bio/arbre" fails with the otheratlas error.
        String prefix = familleIdalpha.substring(0, idx + 1);
        if (!descripteurMotcle.getIdalpha().startsWith(prefix)) {
            setError("_ error.unsupported.fr-belradex-desmoservice.famille_otheratlas", famille);
            return false;
        }
        return true;
    }

}
