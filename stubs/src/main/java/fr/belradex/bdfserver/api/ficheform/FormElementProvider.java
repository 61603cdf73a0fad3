/* Stand-in for the host's FormElementProvider: the form entry of a component, for the fiche pointed at. */
package fr.belradex.bdfserver.api.ficheform;

import fr.belradex.bdfserver.api.ui.FieldUi;
import fr.belradex.bdfserver.api.ui.IncludeUi;
import java.util.ArrayList;
import java.util.List;
import net.fichotheque.SubsetKey;
import net.fichotheque.namespaces.BdfSpace;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.attr.Attribute;

public class FormElementProvider {

    private final FicheFormParameters ficheFormParameters;

    public FormElementProvider(FicheFormParameters ficheFormParameters) {
        this.ficheFormParameters = ficheFormParameters;
    }

    /**
     * An empty entry (the pointer is on a new fiche): information and section fields are text
     * areas, the others text inputs.
     */
    public FormElement getFormElement(FichePointeur fichePointeur, FieldUi fieldUi) {
        String name = fieldUi.getName();
        boolean area = name.startsWith("information_") || name.startsWith("section_");
        return new FormElement(name, fieldUi.getLabel(), area ? "textarea" : "text", "", List.of());
    }

    /**
     * A choice among the motcles of the thesaurus, labels prefixed by the idalpha unless the
     * idalpha style is "ignore"; null when it is not a thesaurus of the base.
     */
    public FormElement getFormElement(FichePointeur fichePointeur, IncludeUi includeUi) {
        SubsetKey subsetKey = SubsetKey.build(includeUi.getName());
        Object subset = fichePointeur.getSubset().getFichotheque().getSubset(subsetKey);
        if (!(subset instanceof Thesaurus)) {
            return null;
        }
        Thesaurus thesaurus = (Thesaurus) subset;
        Attribute style = includeUi.getAttributes().getAttribute(BdfSpace.IDALPHASTYLE_KEY);
        boolean withIdalpha = thesaurus.isIdalphaType() && ((style == null) || !style.getFirstValue().equals("ignore"));
        List<String[]> optionList = new ArrayList<String[]>();
        for (Motcle motcle : thesaurus.getMotcleList()) {
            String value = thesaurus.isIdalphaType() ? motcle.getIdalpha() : String.valueOf(motcle.getId());
            String text = motcle.getLabelString(ficheFormParameters.getWorkingLang());
            optionList.add(new String[]{value, withIdalpha ? motcle.getIdalpha() + " - " + text : text});
        }
        return new FormElement(includeUi.getName(), includeUi.getLabel(), "select", "", optionList);
    }

}
