/*
 * Named, ordered, immutable group of contexts with its own labels and colour, built by the
 * structure builder from one list description. Contexts can be reached by position or by
 * identifier.
 */
package net.cybenix.simplegrille.smstimpl;

import java.awt.Color;
import java.util.Map;

import net.cybenix.simplegrille.api.SimpleContexte;
import net.cybenix.simplegrille.api.SimpleContexteList;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;

class SimpleContexteListImpl extends AbstractSimpleLabelHolder implements SimpleContexteList {

    private final SimpleContexteImpl[] contexteArray;
    private final String name;
    private final Color color;

    SimpleContexteListImpl(String name, Map<Lang, Label> libelleMap, SimpleContexteImpl[] contexteArray, Color color) {
        super(libelleMap);
        this.name = name;
        this.contexteArray = contexteArray;
        this.color = color;
    }

    @Override
    public SimpleContexte getSimpleContexte(String idctxt) {
        // Linear scan in array order that returns the first context whose identifier equals the
        // argument, or null when none does; cost grows with the list size.
        for (SimpleContexte sc : contexteArray) {
            if (sc.getIdctxt().equals(idctxt)) {
                return sc;
            }
        }
        return null;
    }

    @Override
    public int getSimpleContexteCount() {
        return contexteArray.length;
    }

    @Override
    public SimpleContexte getSimpleContexte(int i) {
        // Valid positions run from 0 to getSimpleContexteCount() minus one; any other value throws
        // ArrayIndexOutOfBoundsException.
        return contexteArray[i];
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Color getColor() {
        return color;
    }

}
