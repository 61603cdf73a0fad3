/*
 * Declares a family that parent descriptors belong to: an id, a color and labels.
 */
package net.cybenix.simplegrille.api;

import java.awt.Color;

import net.ixsavex.util.text.Labels;

public interface SimpleFamille {

    public String getIdfamille();

    public Color getColor();

    public Labels getLabels();


}
