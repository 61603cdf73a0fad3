/*
 * Moves a descripteur motcle to another famille motcle. checkParameters needs fichotheque admin
 * rights and resolves the descripteur from the request, which must belong to the "descripteur"
 * thesaurus. It looks up the famille by its cleaned idalpha in the "famille" thesaurus. The
 * famille idalpha must contain '/', and the descripteur idalpha must start with the famille's text
 * up to and including its first '/'. doCommand compares the descripteur's first famille croisement
 * with the target and edits junctions only when they differ.
 */
package fr.belradex.bdfext.desmoservice.commands;

import fr.belradex.bdfext.desmoservice.Desmoservice;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfext.desmoservice.atlas.BdfAtlasUtils;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;
import fr.belradex.bdfserver.tools.instruction.BdfErrors;

import java.util.Collections;

import net.fichotheque.alias.AliasHolder;
import net.fichotheque.croisement.Croisement;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.include.IncludeKey;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.tools.junction.JunctionChangeEngine;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.text.StringUtils;

public class FamilleChangeCommand extends AbstractBdfCommand {

    public final static String COMMANDNAME = "FamilleChange";
    public final static String COMMANDKEY = "_ DSM-02";
    public final static String FAMILLE_PARAMNAME = "famille";
    private final DesmoserviceContext desmoserviceContext;
    /**
     * Motcle being re-assigned; checked to belong to the "descripteur" thesaurus.
     */
    private Motcle descripteurMotcle;
    /**
     * Target famille, resolved by idalpha in the "famille" thesaurus.
     */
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
    protected void doCommand() throws ErrorMessageException {
        // Stays true when the descripteur has no famille croisement yet, so a first assignment is
        // also written.
        boolean change = true;
        Croisements croisements = fichotheque.getCroisements(descripteurMotcle, familleMotcle.getThesaurus());
        // Only the first entry that BdfAtlasUtils accepts as a famille croisement is compared; the
        // loop breaks on it whether it matches or not.
        for (Croisements.Entry entry : croisements.getEntryList()) {
            Croisement croisement = entry.getCroisement();
            if (!BdfAtlasUtils.isFamilleCroisement(croisement)) {
                continue;
            }
            if (entry.getSubsetItem().equals(familleMotcle)) {
                change = false;
            }
            break;
        }
        // When the descripteur is already tied to the target famille, no edit session is opened
        // and setDone is not called.
        if (change) {
            initEditSession(Desmoservice.DOMAIN + "/" + COMMANDNAME);
            // Only the famille tie is replaced; the descripteur's other ties stay.
            JunctionChangeEngine junctionChangeEngine = JunctionChangeEngine.clearExistingEngine(descripteurMotcle, Collections.singleton(IncludeKey.newInstance(familleMotcle.getThesaurus().getSubsetKey(), "", 1)));
            // The new tie uses the same empty mode and value 1 as the include key cleared just
            // above.
            junctionChangeEngine.addTie(familleMotcle, "", 1);
            editSession.getFichothequeEditor().getJunctionEditor().updateJunctions(descripteurMotcle, junctionChangeEngine.toJunctionChanges());
            setDone("_ done.fr-belradex-desmoservice.famillechange");
        }
    }

    @Override
    protected void checkParameters() throws ErrorMessageException {
        checkFichothequeAdmin();
        descripteurMotcle = getMandatoryMotcle();
        AliasHolder coreAliasHolder = desmoserviceContext.getCoreAliasHolder();
        if (!descripteurMotcle.getThesaurus().equals(coreAliasHolder.getThesaurus("descripteur"))) {
            throw BdfErrors.internalError("Applicable only to Descripteur thesaurus");
        }
        String famille = getMandatory(FAMILLE_PARAMNAME).trim();
        // Cleaning runs after trimming, so the idalpha lookup sees the normalised text.
        famille = StringUtils.cleanString(famille);
        Thesaurus familleThesaurus = coreAliasHolder.getThesaurus("famille");
        familleMotcle = familleThesaurus.getMotcleByIdalpha(famille);
        if (familleMotcle == null) {
            throw BdfErrors.error("_ error.unknown.fr-belradex-desmoservice.famille", famille);
        }
        String familleIdalpha = familleMotcle.getIdalpha();
        int idx = familleIdalpha.indexOf('/');
        // An idalpha without '/' has no prefix to compare, so such a famille is refused.
        if (idx == -1) {
            throw BdfErrors.error("_ error.unsupported.fr-belradex-desmoservice.famille_rootmotcle", famille);
        }
        // Example: famille "geo/europe" gives prefix "geo/"; descripteur "geo/paris" passes, while
        // "hist/paris" is refused as belonging to another atlas.
        String prefix = familleIdalpha.substring(0, idx + 1);
        if (!descripteurMotcle.getIdalpha().startsWith(prefix)) {
            throw BdfErrors.error("_ error.unsupported.fr-belradex-desmoservice.famille_otheratlas", famille);
        }
    }

}
