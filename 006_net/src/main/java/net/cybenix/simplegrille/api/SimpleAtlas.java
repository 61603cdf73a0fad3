/*
 * Declares the view of an atlas built on a SimpleStructure: child descriptors tied to a parent
 * descriptor and a context, their per-language labels, a prefix, an id counter and a pattern that
 * turns a descriptor's labels into one display string.
 */
package net.cybenix.simplegrille.api;

import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.Labels;

public interface SimpleAtlas {


    public SimpleStructure getSimpleStructure();

    public SimpleDescripteurFils createSimpleDescripteurFils(SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte);

    public void putLibelle(SimpleDescripteurFils simpleDescripteurFils, Label label);

    public void removeLibelle(SimpleDescripteurFils simpleDescripteurFils, Lang lang);

    public String getPrefixe();

    public SimpleDescripteurFils getSimpleDescripteurFils(String iddesc);

    public SimpleDescripteurFilsList getSimpleDescripteurFilsList();

    public SimpleDescripteurFilsList getSimpleDescripteurFilsList(SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte);

    /**
     * In SimpleAtlasImpl, this is the decimal id the next createSimpleDescripteurFils call will
     * use, and it rises by one with each call.
     */
    public int getAutoIncrement();

    public String getUiLib(Labels labels);

    public String getUiPatternString();

    public Labels getLabels();

}
