/*
 * Filters liaisons according to the session conf. With "limitation.familles" on, descripteur terms
 * must belong to an allowed famille code. With "limitation.liens" on, a LiensFilter from
 * SessionUtils decides whether hierarchical, symmetric and structural links are accepted. Both
 * settings are read at construction and again on each reinit, so conf changes only take effect
 * after reinit.
 */
package net.cybenix.atlas.session;

import java.util.Set;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.liens.Lien;
import net.cybenix.atlas.liens.LienHierarchique;
import net.cybenix.atlas.liens.LienStructurel;
import net.cybenix.atlas.liens.LienSymetrique;
import net.cybenix.atlas.liens.LiensFilter;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.ventilation.Liaison;
import net.cybenix.atlas.ventilation.LiaisonFilter;
import net.ixsavex.util.conf.Conf;

public class ConfLiaisonFilter implements LiaisonFilter {

    private final Conf conf;
    private final Atlas atlas;
    private Set<Integer> famillesLimitationSet;
    private LiensFilter lienFilter;
    private boolean isActive = false;

    public ConfLiaisonFilter(Atlas atlas, Conf conf) {
        this.atlas = atlas;
        this.conf = conf;
        innerReinit();
    }

    /**
     * Call this after the conf changes; until then accept keeps using the previous family set and
     * link filter.
     */
    public void reinit() {
        innerReinit();
    }

    private void innerReinit() {
        boolean limitFamilles = conf.getBoolean("limitation.familles");
        if (!limitFamilles) {
            famillesLimitationSet = null;
        } else {
            famillesLimitationSet = SessionUtils.getFamillesLimitationSet(conf, atlas.getStructure());
        }
        boolean limitLiens = conf.getBoolean("limitation.liens");
        if (!limitLiens) {
            lienFilter = null;
        } else {
            lienFilter = SessionUtils.getLienFilter(conf);
        }
        // The filter is active when either limitation is on. When both are off, both fields are
        // null and accept always returns true.
        if ((!limitFamilles) && (!limitLiens)) {
            isActive = false;
        } else {
            isActive = true;
        }
    }

    @Override
    public boolean accept(Liaison liaison) {
        // Only Descripteur terms are checked against the family codes; any other term passes this
        // step.
        if (famillesLimitationSet != null) {
            Term term = liaison.getTerm();
            if (term instanceof Descripteur) {
                if (!famillesLimitationSet.contains(((Descripteur) term).getFamille().getCode())) {
                    return false;
                }
            }
        }
        if (lienFilter != null) {
            Lien lien = liaison.getLien();
            if (lien instanceof LienHierarchique) {
                // When the liaison's term is the father, the link is judged as upstream (amont);
                // otherwise it is judged as downstream (aval).
                if (((LienHierarchique) lien).getDescripteurPere().equals(liaison.getTerm())) {
                    return lienFilter.acceptLienHierarchiqueAmont();
                } else {
                    return lienFilter.acceptLienHierarchiqueAval();
                }
            } else if (lien instanceof LienSymetrique) {
                return lienFilter.acceptLienSymetrique();
            } else if (lien instanceof LienStructurel) {
                // Structural links are decided only for Contexte terms. Other terms on structural
                // links, and link types not listed here, fall through to acceptance.
                if (liaison.getTerm() instanceof Contexte) {
                    return lienFilter.acceptLienStructurel();
                }
            }
        }
        return true;
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

}
