/*
 * Declares a context: a string id, a color and per-language labels.
 */
package net.cybenix.simplegrille.api;

import java.awt.Color;

import net.ixsavex.util.text.Labels;

public interface SimpleContexte {

    public String getIdctxt();

    public Color getColor();

    public Labels getLabels();

}
