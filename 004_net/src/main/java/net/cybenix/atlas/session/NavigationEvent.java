package net.cybenix.atlas.session;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;

/**
 * The flags are distinct bits and can be combined; test them with (mask & FLAG) != 0. Example:
 * root and name both changed gives 1 | 2 = 3.
 */
public class NavigationEvent extends EventObject {

    public final static int VENTILATIONROOT_CHANGED = 1;
    public final static int VENTILATIONNAME_CHANGED = 1 << 1;
    public final static int VENTILATIONCONTENTS_CHANGED = 1 << 2; // Pas executé si VENTILATIONROOT_CHANGED ou VENTILATIONNAME_CHANGED
    public final static int ATHOME_CHANGED = 1 << 3;
    public final static int VENTILATIONFILTER_CHANGED = 1 << 4;
    public final static int TRANSVERSALITE_CHANGED = 1 << 5;
    public final static int COLORINVENTILATION_CHANGED = 1 << 6;
    public final static int LIBELLEINVENTILATION_CHANGED = 1 << 7;
    public final static int SKIN_CHANGED = 1 << 8;
    public final static int DISPLAY_CHANGED = 1 << 9;
    public final static int SESSIONCONF_CHANGED = 1 << 10;
    private int navigationEventMask;
    private Navigation navigation;
    private List<String> paramNameList = Collections.emptyList();

    public NavigationEvent(Navigation navigation, int mask) {
        super(navigation);
        navigationEventMask = mask;
        this.navigation = navigation;
    }

    public int getNavigationEventMask() {
        return navigationEventMask;
    }

    public Navigation getNavigation() {
        return navigation;
    }

    /**
     * Actif si, et seulement si, le bit SESSIONCONF_CHANGED du navigationEventMask
     * est à 1. Retourne la liste des noms de paramètres de sessionConf
     * qui ont déclenché l'événement NavigationEvent.
     * Dans le cas ou ce sont plusieurs paramètres, cette liste peut contenir plusieurs noms de paramètres.
     * Valeur jamais null.
     */
    public List<String> getParamNameList() {
        return paramNameList;
    }

    /**
     * Null or empty becomes the shared empty list. Otherwise the list is wrapped as an
     * unmodifiable view, so later changes to the given list remain visible through it.
     */
    void setParamNameList(List<String> list) {
        if ((list == null) || (list.size() == 0)) {
            paramNameList = Collections.emptyList();
        } else {
            paramNameList = Collections.unmodifiableList(list);
        }
    }
}
