/*
 * A built ventilation: top-level sectors under a root term, plus its source atlas, color style and
 * name.
 */
package net.cybenix.atlas.ventilation;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.Term;

public interface Ventilation {

    public SecteurList getFirstLevelSecteurList();

    public Atlas getSource();

    public Term getRoot();

    public ColorStyle getColorStyle();

    public VentilationName getVentilationName();


}
