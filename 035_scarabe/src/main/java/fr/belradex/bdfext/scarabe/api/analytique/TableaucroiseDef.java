/*
 * A cross table definition keyed by an include key, with title labels, attributes and named string
 * options.
 */
package fr.belradex.bdfext.scarabe.api.analytique;

import net.fichotheque.include.IncludeKey;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.text.Labels;

public interface TableaucroiseDef {

    public IncludeKey getIncludeKey();

    public Labels getTitleLabels();

    public Attributes getAttributes();

    public String getOption(String name);

}
