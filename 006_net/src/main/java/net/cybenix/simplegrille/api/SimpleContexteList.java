/*
 * Declares a named group of contexts, reached by position or by id string, with its own color and
 * labels.
 */
package net.cybenix.simplegrille.api;

import java.awt.Color;

import net.ixsavex.util.text.Labels;

public interface SimpleContexteList {


    public String getName();

    public int getSimpleContexteCount();

    public SimpleContexte getSimpleContexte(int index);

    public SimpleContexte getSimpleContexte(String idctxt);

    public Color getColor();

    public Labels getLabels();

}
