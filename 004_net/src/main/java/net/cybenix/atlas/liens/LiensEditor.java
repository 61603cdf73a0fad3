package net.cybenix.atlas.liens;

import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.InvalidContexteException;

/**
 * Write side of Liens. An index of -1 puts the new element at the end.
 */
public interface LiensEditor {

    /**
     * An index of -1 appends the descripteur to the structurel link between the two contextes.
     */
    public LienStructurel addDescripteur(Contexte contexte1, Contexte contexte2, Descripteur descripteur, int index) throws LienExistantException, InvalidContexteException;

    public LienStructurel setDescripteurIndex(Contexte contexte1, Contexte contexte2, Descripteur descripteur, int newIndex);

    /**
     * Returns the old index of the descripteur, or -1 when it was not there.
     */
    public int removeDescripteur(Contexte contexte1, Contexte contexte2, Descripteur descripteur);

    public LienSymetrique createLienSymetrique(Descripteur descripteur1, Contexte contexte1, Descripteur descripteur2, Contexte contexte2) throws LienExistantException, LienSurLuiMemeException;

    /**
     * The link is found from the two descripteurs alone; no contexte is given.
     */
    public boolean removeLienSymetrique(Descripteur descripteur1, Descripteur descripteur2);

    /**
     * Changes only the contexte on descripteur's side of its symétrique link with
     * otherDescripteur.
     */
    public LienSymetrique setContexteOfLienSymetrique(Descripteur descripteur, Contexte contexte, Descripteur otherDescripteur) throws LienExistantException;

    /**
     * An index of -1 puts the child last in the father's group for that contexte.
     */
    public LienHierarchique createLienHierarchique(Descripteur descripteurPere, Descripteur descripteurFils, Contexte contexte, int index) throws LienExistantException, LienSurLuiMemeException, InvalidContexteException;

    public boolean removeLienHierarchique(Descripteur descripteurPere, Descripteur descripteurFils, Contexte contexte);

    public LienHierarchique setLienHierarchiqueIndex(Descripteur descripteurPere, Descripteur descripteurFils, Contexte contexte, int index);

    public Liens getLiens();

}
