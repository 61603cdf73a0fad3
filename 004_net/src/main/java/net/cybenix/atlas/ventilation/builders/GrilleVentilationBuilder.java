package net.cybenix.atlas.ventilation.builders;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.tools.ventilation.VentilationBuilderUtils;
import net.cybenix.atlas.ventilation.UnsupportedVentilationRootException;
import net.cybenix.atlas.ventilation.Ventilation;
import net.cybenix.atlas.ventilation.VentilationParameters;

/**
 * Ventilation whose secteurs are a grille (or a contexte) and its contextes: the natural liaisons
 * of the root fall into the secteur of their contexte, like the complete ventilation limited to
 * that grille.
 */
public class GrilleVentilationBuilder {

    private GrilleVentilationBuilder() {
    }

    public static Ventilation toVentilation(VentilationParameters ventilationParameters, Term grilleOrContexte) throws UnsupportedVentilationRootException {
        // The secteurs are built first from the grille or contexte, so the liaisons added next
        // have a secteur to fall into.
        DefaultVentilation ventilation = DefaultVentilation.createVentilationByGrilleOrContexte(ventilationParameters, grilleOrContexte);
        Term ventilationRoot = ventilationParameters.getVentilationRoot();
        // With no root, the ventilation keeps its secteurs and gets no liaisons.
        if (ventilationRoot != null) {
            if (ventilationRoot instanceof Descripteur) {
                VentilationBuilderUtils.addLiaisonsNaturelles((Descripteur) ventilationRoot, ventilation);
            } else if (ventilationRoot instanceof Contexte) {
                VentilationBuilderUtils.addLiaisonsNaturelles((Contexte) ventilationRoot, ventilation);
            } else {
                // Any other kind of term, such as a grille, is refused as a root here.
                throw new UnsupportedVentilationRootException("ventilation:grille supports only Contexte or Descripteur as VentilationRoot",
                        GrilleVentilationBuilder.class.getName());
            }
        }
        // Called on every path that does not throw, including a null root. When an exception is
        // thrown, the ventilation is not returned.
        ventilation.endInit();
        return ventilation;
    }

}
