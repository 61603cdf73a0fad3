/*
 * Read-only view of one navigation position: its ventilation name, the ventilation built for it,
 * and its transversalite.
 */
package net.cybenix.atlas.session;

import net.cybenix.atlas.ventilation.Transversalite;
import net.cybenix.atlas.ventilation.Ventilation;
import net.cybenix.atlas.ventilation.VentilationName;

public interface NavigationUnit {

    public VentilationName getVentilationName();

    public Ventilation getVentilation();

    public Transversalite getTransversalite();
}
