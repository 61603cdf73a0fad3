/*
 * Declares how a structure is loaded. Languages, contexts grouped under named context lists,
 * parent descriptors and families are added; each add of a context, parent or family returns an
 * int. Label and list-length calls then address entries by an int index, while context lists are
 * addressed by name for their labels and color.
 */
package net.cybenix.simplegrille.api;

import java.awt.Color;

import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;

public interface SimpleStructureBuilder {

    public void addLang(Lang lang);

    public int addSimpleContexte(String idctxt, Color color, String simpleContexteListName);

    public int addSimpleDescripteurPere(String iddesc, String idfamille, String simpleContexteListName);

    public int addSimpleFamille(String idfamille, Color color);

    public void putContexteLibelle(int index, Label libelle);

    public void putDescripteurPereLibelle(int index, Label libelle);

    public void putFamilleLibelle(int index, Label libelle);

    public void putContexteListLibelle(String simpleContexteListName, Label libelle);

    public void setContexteListColor(String simpleContexteListName, Color color);

    public void addListLengthValue(int index, String idctxt, int length);

}
