/*
 * Declares what an atlas builds on: its languages, context lists, parent descriptors and families,
 * each read by index, with parent descriptors also looked up by id string.
 */
package net.cybenix.simplegrille.api;

import net.ixsavex.util.localisation.Langs;

public interface SimpleStructure {

    public Langs getLangs();

    public int getSimpleContexteListCount();

    public SimpleContexteList getSimpleContexteList(int index);

    public int getSimpleDescripteurPereCount();

    public SimpleDescripteurPere getSimpleDescripteurPere(int index);

    public SimpleDescripteurPere getSimpleDescripteurPere(String iddesc);

    public int getSimpleFamilleCount();

    public SimpleFamille getSimpleFamille(int index);

}
