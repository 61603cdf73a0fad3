/*
 * A navigation position made of a ventilation root, which may be null, and a ventilation name. Two
 * keys are equal when their difference mask is zero.
 */
package net.cybenix.atlas.session;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.ventilation.VentilationName;

public class NavigationKey {

    private Term ventilationRoot;
    private VentilationName ventilationName;

    public NavigationKey(Term ventilationRoot, VentilationName ventilationName) {
        this.ventilationRoot = ventilationRoot;
        this.ventilationName = ventilationName;
    }

    public Term getVentilationRoot() {
        return ventilationRoot;
    }

    public VentilationName getVentilationName() {
        return ventilationName;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NavigationKey)) {
            return false;
        }
        NavigationKey nav = (NavigationKey) obj;
        return getDifferenceMask(nav) == 0;
    }

    /**
     * Sets bit 1 when the roots differ, where a null root equals only null, and bit 2 when the
     * names differ. For example, (R, N1) against (R, N2) gives 2, and (null, N1) against (R, N2)
     * gives 3. This key's name must be non-null.
     */
    public int getDifferenceMask(NavigationKey newNavigationKey) {
        int mask = 0;
        if (ventilationRoot == null) {
            if (newNavigationKey.ventilationRoot != null) {
                mask = mask | NavigationEvent.VENTILATIONROOT_CHANGED;
            }
        } else {
            if (newNavigationKey.ventilationRoot == null) {
                mask = mask | NavigationEvent.VENTILATIONROOT_CHANGED;
            } else {
                if (!newNavigationKey.ventilationRoot.equals(ventilationRoot)) {
                    mask = mask | NavigationEvent.VENTILATIONROOT_CHANGED;
                }
            }
        }
        if (!ventilationName.equals(newNavigationKey.ventilationName)) {
            mask = mask | NavigationEvent.VENTILATIONNAME_CHANGED;
        }
        return mask;
    }

    @Override
    public int hashCode() {
        // Uses only the name, which equal keys always share, so it stays consistent with equals.
        return ventilationName.hashCode();
    }
}
