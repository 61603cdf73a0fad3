/*
 * Declares how an atlas is loaded: child descriptors are added by id strings, labels go to the
 * returned index, and an id counter and atlas labels are set.
 */
package net.cybenix.simplegrille.api;

import net.ixsavex.util.text.Label;

public interface SimpleAtlasBuilder {


    public int addSimpleDescripteurFils(String iddesc, String idpere, String idctxt);

    public void putDescripteurFilsLibelle(int index, Label libelle);

    public void setAutoIncrement(int val);

    public void putAtlasLibelle(Label label);
    

}
