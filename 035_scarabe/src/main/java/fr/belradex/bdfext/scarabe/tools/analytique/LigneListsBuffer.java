/*
 * Gathers the Ligne and Avenir objects found for one analytique item into five separate lists,
 * which PopulateEngine.populateLignes fills. Callers either read the public final lists directly
 * or take the to…List views.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.core.Avenir;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.tools.core.CoreUtils;

import java.util.ArrayList;
import java.util.List;

public class LigneListsBuffer {

    public final List<Ligne> depenseList = new ArrayList<Ligne>();
    public final List<Ligne> apportList = new ArrayList<Ligne>();
    public final List<Ligne> avanceList = new ArrayList<Ligne>();
    /**
     * Holds the avance lignes whose key was built with the flag set to true, apart from the plain
     * avance lignes in avanceList.
     */
    public final List<Ligne> soldeAvanceList = new ArrayList<Ligne>();
    /**
     * Filled only by addDepenseAvenir, so it holds only depense fiches that had an Avenir but no
     * Ligne.
     */
    public final List<Avenir> avenirList = new ArrayList<Avenir>();

    public LigneListsBuffer() {

    }

    public void addDepenseLigne(Ligne ligne) {
        depenseList.add(ligne);
    }

    public void addApportLigne(Ligne ligne) {
        apportList.add(ligne);
    }

    public void addAvanceLigne(Ligne ligne) {
        avanceList.add(ligne);
    }

    public void addSoldeAvanceLigne(Ligne ligne) {
        soldeAvanceList.add(ligne);
    }

    public void addDepenseAvenir(Avenir avenir) {
        avenirList.add(avenir);
    }


    /**
     * The buffer lists stay mutable, so each to…List method passes its list through CoreUtils
     * before handing it out.
     */
    public List<Ligne> toDepenseLigneList() {
        return CoreUtils.toLigneList(depenseList);
    }

    public List<Ligne> toApportLigneList() {
        return CoreUtils.toLigneList(apportList);
    }

    public List<Ligne> toAvanceLigneList() {
        return CoreUtils.toLigneList(avanceList);
    }

    public List<Ligne> toSoldeAvanceLigneList() {
        return CoreUtils.toLigneList(soldeAvanceList);
    }

    public List<Avenir> toDepenseAvenirList() {
        return CoreUtils.toAvenirList(avenirList);
    }

}
