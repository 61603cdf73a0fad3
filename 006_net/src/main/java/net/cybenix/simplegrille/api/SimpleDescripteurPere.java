/*
 * Declares a parent descriptor: id, family, the context list its children take contexts from,
 * labels, and an optional expected child count per context.
 */
package net.cybenix.simplegrille.api;

import net.ixsavex.util.text.Labels;

public interface SimpleDescripteurPere {


    public String getIddesc();

    public SimpleFamille getSimpleFamille();

    public SimpleContexteList getSimpleContexteList();

    public boolean hasExpectedFilsCount();

    public int getExpectedFilsCount(SimpleContexte simpleContexte);

    public Labels getLabels();

}
