/*
 * Declares a child descriptor: an id string, its parent descriptor and context, and its labels.
 */
package net.cybenix.simplegrille.api;

import net.ixsavex.util.text.Labels;

public interface SimpleDescripteurFils {



    public String getIddesc();

    public SimpleDescripteurPere getSimpleDescripteurPere();

    public SimpleContexte getSimpleContexte();

    public Labels getLabels();

}
