/*
 * Keeps a browser-like navigation history over the ventilations of a session: a current key (root
 * term plus ventilation name) with back and forward stacks. Every move goes through
 * setCurrentNavigationKey. It compares the old and new keys into a bitmask, reloads the
 * ventilation from the session's factory, rebuilds the transversalite when the session conf
 * enables it, and tracks whether the home key is reached. fireNavigationChanged then sends that
 * mask to the registered listeners. confChanged maps changed session conf parameters to mask bits
 * and may reload the ventilation. removeRoot purges a deleted root term from the history and falls
 * back to home.
 */
package net.cybenix.atlas.session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasURI;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.ventilation.LiaisonFilter;
import net.cybenix.atlas.ventilation.Transversalite;
import net.cybenix.atlas.ventilation.UnsupportedVentilationNameException;
import net.cybenix.atlas.ventilation.UnsupportedVentilationRootException;
import net.cybenix.atlas.ventilation.Ventilation;
import net.cybenix.atlas.ventilation.VentilationFactory;
import net.cybenix.atlas.ventilation.VentilationName;
import net.cybenix.atlas.ventilation.VentilationParameters;
import net.cybenix.atlas.wrapper.VentilationNameItem;
import net.cybenix.atlas.conf.Conf;
import net.ixsavex.util.conf.ConfEvent;

public class Navigation implements SessionConfKeys {

    /*
     * true si le premier NavigationUnit courant est celui indiqué par la page
     * d'accueil (Default home)
     */
    private boolean atHome = true;
    /**
     * The listener array is replaced by a new one on each add or remove, never resized in place;
     * listeners already present by equals are not added again.
     */
    private NavigationListener[] navigationListeners = new NavigationListener[0];
    /**
     * Back history, whose top is the key shown before the current one. goPrevious pops it, while
     * goNext and changeNavigationKey push the current key onto it.
     */
    private Stack<NavigationKey> previousNavigationKey = new Stack<NavigationKey>();
    /**
     * Forward history, filled only by goPrevious and cleared by any fresh navigation through
     * changeNavigationKey.
     */
    private Stack<NavigationKey> nextNavigationKey = new Stack<NavigationKey>();
    private NavigationKey currentNavigationKey;
    private Ventilation currentVentilation;
    private Session session;
    private Transversalite currentTransversalite;
    /**
     * Live view over the current key, ventilation and transversalite. The same object is returned
     * every time, and it always reflects the fields at call time.
     */
    private NavigationCurrentState currentNavigationUnit = new NavigationCurrentState();

    /**
     * Copies atHome, key, ventilation, session and transversalite, but starts with empty back and
     * forward stacks and no listeners. Its current-unit view reads the fields of this new
     * instance.
     */
    public Navigation(Navigation navigation) {
        atHome = navigation.atHome;
        currentNavigationKey = navigation.currentNavigationKey;
        currentVentilation = navigation.currentVentilation;
        session = navigation.session;
        currentTransversalite = navigation.currentTransversalite;
    }

    /**
     * Drops every listener; later events reach no one until listeners are added again.
     */
    public void unbind() {
        navigationListeners = new NavigationListener[0];
    }

    public Navigation(Session session, NavigationKey navigationKey) {
        this(session, navigationKey.getVentilationRoot(), navigationKey.getVentilationName());
    }

    /**
     * atHome is computed before loading, so the initial state needs no event. loadVentilation
     * throws IllegalStateException if the factory rejects the root or name. The transversalite
     * stays null unless "extension.transversalite" is true.
     */
    public Navigation(Session session, Term root, VentilationName ventilationName) {
        this.session = session;
        currentNavigationKey = new NavigationKey(root, ventilationName);
        atHome = currentNavigationKey.equals(session.getHomeNavigationKey());
        loadVentilation(currentNavigationKey);
        if (session.getSessionConf().getBoolean("extension.transversalite")) {
            currentTransversalite = new Transversalite(currentVentilation);
        }
    }

    public Session getSession() {
        return session;
    }

    public NavigationUnit getCurrentNavigationUnit() {
        return currentNavigationUnit;
    }

    /**
     * Looks up the display item for the current ventilation name through the session's manager.
     */
    public VentilationNameItem getCurrentVentilationNameItem() {
        return session.getVentilationNameItemManager().getVentilationNameItem(currentNavigationKey.getVentilationName());
    }

    public Term getCurrentVentilationRoot() {
        return currentNavigationKey.getVentilationRoot();
    }

    public Ventilation getCurrentVentilation() {
        return currentVentilation;
    }

    public Transversalite getCurrentTransversalite() {
        return currentTransversalite;
    }

    /**
     * The current key goes onto the back stack before switching, so goPrevious can return to it;
     * the forward stack is not cleared here.
     */
    public void goNext() {
        if (!nextNavigationKey.isEmpty()) {
            NavigationKey newNavigationKey = nextNavigationKey.pop();
            previousNavigationKey.push(currentNavigationKey);
            int mask = setCurrentNavigationKey(newNavigationKey);
            fireNavigationChanged(mask);
        }
    }

    public void setCurrentNavigationKeyAsHome() {
        session.setHomeNavigationKey(currentNavigationKey);
    }

    /**
     * Peeks at the key goPrevious would restore, without removing it; returns null when there is
     * no back history.
     */
    public NavigationKey getPrevious() {
        if (!previousNavigationKey.isEmpty()) {
            return previousNavigationKey.lastElement();
        } else {
            return null;
        }
    }

    /**
     * Mirror of goNext: the current key is pushed onto the forward stack so goNext can come back
     * to it.
     */
    public void goPrevious() {
        if (!previousNavigationKey.isEmpty()) {
            NavigationKey newNavigationKey = previousNavigationKey.pop();
            nextNavigationKey.push(currentNavigationKey);
            int mask = setCurrentNavigationKey(newNavigationKey);
            fireNavigationChanged(mask);
        }
    }

    /**
     * Does nothing when already at home. Otherwise going home counts as a fresh navigation, so the
     * forward history is cleared.
     */
    public void goHome() {
        if (!atHome) {
            changeNavigationKey(session.getHomeNavigationKey());
        }
    }

    /**
     * A mask of 0 means the same root and name, so no history entry and no event are added. For
     * example, the same root with a new name gives mask 2, and the navigation moves.
     */
    public void changeVentilationRootAndName(Term ventilationRoot, VentilationName ventilationName) {
        NavigationKey newNavigationKey = new NavigationKey(ventilationRoot, ventilationName);
        int mask = currentNavigationKey.getDifferenceMask(newNavigationKey);
        if (mask != 0) {
            changeNavigationKey(newNavigationKey);
        }
    }

    /**
     * Compares names directly, so asking for the current name leaves the history untouched.
     */
    public void changeVentilationName(VentilationName newVentilationName) {
        if (!newVentilationName.equals(currentNavigationKey.getVentilationName())) {
            NavigationKey newNavigationKey = new NavigationKey(currentNavigationKey.getVentilationRoot(), newVentilationName);
            changeNavigationKey(newNavigationKey);
        }
    }

    public void changeVentilationRoot(Term ventilationRoot) {
        NavigationKey newNavigationKey = new NavigationKey(ventilationRoot, currentNavigationKey.getVentilationName());
        int mask = currentNavigationKey.getDifferenceMask(newNavigationKey);
        if (mask != 0) {
            changeNavigationKey(newNavigationKey);
        }
    }

    /**
     * Pushing the current key and clearing the forward history means goNext has nothing left after
     * a fresh move.
     */
    private void changeNavigationKey(NavigationKey newNavigationKey) {
        previousNavigationKey.push(currentNavigationKey);
        nextNavigationKey.clear();
        int mask = setCurrentNavigationKey(newNavigationKey);
        fireNavigationChanged(mask);
    }

    /**
     * Returns the bits to send. Example: moving from (R1, N) to (R2, N) gives
     * VENTILATIONROOT_CHANGED (1). With transversalite on this becomes 33, and if the move also
     * leaves home, ATHOME_CHANGED (8) makes 41. When the mask is 0 nothing is reloaded.
     */
    private int setCurrentNavigationKey(NavigationKey newNavigationKey) {
        int mask = currentNavigationKey.getDifferenceMask(newNavigationKey);
        if (mask != 0) {
            currentNavigationKey = newNavigationKey;
            loadVentilation(newNavigationKey);
            if (session.getSessionConf().getBoolean("extension.transversalite")) {
                currentTransversalite = new Transversalite(currentVentilation);
                mask = mask | NavigationEvent.TRANSVERSALITE_CHANGED;
            }
        }
        // checkHome runs even when the key is unchanged, so atHome stays in step with the
        // session's current home key.
        mask = mask | checkHome(newNavigationKey);
        return mask;
    }

    /**
     * Updates atHome and returns ATHOME_CHANGED only when atHome flips; otherwise returns 0.
     */
    private int checkHome(NavigationKey newNavigationKey) {
        if (atHome) {
            if (!newNavigationKey.equals(session.getHomeNavigationKey())) {
                atHome = false;
                return NavigationEvent.ATHOME_CHANGED;
            }
        } else {
            if (newNavigationKey.equals(session.getHomeNavigationKey())) {
                atHome = true;
                return NavigationEvent.ATHOME_CHANGED;
            }
        }
        return 0;
    }

    public boolean hasNext() {
        return !nextNavigationKey.isEmpty();
    }

    public boolean hasPrevious() {
        return !previousNavigationKey.isEmpty();
    }

    public boolean isAtHome() {
        return atHome;
    }

    protected void fireNavigationChanged(int mask) {
        fireNavigationChanged(mask, null);
    }

    /**
     * A zero mask sends nothing. The parameter list is set only when one is given; otherwise the
     * event keeps its empty default list.
     */
    protected void fireNavigationChanged(int mask, List<String> paramNameList) {
        if (mask == 0) {
            return;
        }
        NavigationEvent navigationEvent = new NavigationEvent(this, mask);
        if (paramNameList != null) {
            navigationEvent.setParamNameList(paramNameList);
        }
        for (int i = 0; i < navigationListeners.length; i++) {
            navigationListeners[i].navigationChanged(navigationEvent);
        }
    }

    /**
     * Linear scan with equals; a listener already present is not added twice.
     */
    public void addNavigationListener(NavigationListener navigationListener) {
        int length = navigationListeners.length;
        for (int i = 0; i < length; i++) {
            if (navigationListeners[i].equals(navigationListener)) {
                return;
            }
        }
        NavigationListener[] nvtab = new NavigationListener[length + 1];
        System.arraycopy(navigationListeners, 0, nvtab, 0, length);
        nvtab[length] = navigationListener;
        navigationListeners = nvtab;
    }

    /**
     * Example: with length 3 and index 1, element 0 is copied, then element 2 goes into slot 1. A
     * listener that is not found leaves the array unchanged.
     */
    public void removeNavigationListener(NavigationListener navigationListener) {
        int length = navigationListeners.length;
        int index = -1;
        for (int i = 0; i < length; i++) {
            if (navigationListeners[i].equals(navigationListener)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            NavigationListener[] nvtab = new NavigationListener[length - 1];
            if (index == 0) {
                System.arraycopy(navigationListeners, 1, nvtab, 0, length - 1);
            } else if (index == (length - 1)) {
                System.arraycopy(navigationListeners, 0, nvtab, 0, length - 1);
            } else {
                System.arraycopy(navigationListeners, 0, nvtab, 0, index);
                System.arraycopy(navigationListeners, index + 1, nvtab, index, length - index - 1);
            }
            navigationListeners = nvtab;
        }
    }

    /**
     * Builds the parameters from the key's root and name; the parameters object reads the
     * session's atlas, liaison filter and conf. If the factory throws, currentVentilation keeps
     * its previous value, and the checked exception becomes an IllegalStateException naming the
     * root URI or the ventilation name.
     */
    private void loadVentilation(NavigationKey navigationKey) {
        VentilationName ventilationName = navigationKey.getVentilationName();
        Term ventilationRoot = navigationKey.getVentilationRoot();
        VentilationFactory ventilationFactory = session.getVentilationFactory();
        VentilationParameters ventilationParameters = new InternalVentilationParameters(ventilationRoot, ventilationName);
        try {
            Ventilation ventilation = ventilationFactory.getVentilation(ventilationParameters);
            currentVentilation = ventilation;
        } catch (UnsupportedVentilationRootException uvne) {
            throw new IllegalStateException("unsupportedVentilationRoot : VentilationRoot non supporté = " + AtlasURI.toURIString(ventilationRoot));
        } catch (UnsupportedVentilationNameException uvne) {
            throw new IllegalStateException("unsupportedVentilationName : le nom de ventilation suivant n'est pas supporté : " + ventilationName.toUriString());
        }
    }

    /**
     * Turns the changed session conf parameters into a single event. The first three checks each
     * set their bit at most once per event, and the else-if chain sets the skin and display bits.
     * Only parameters that matched some check go into the list. A non-empty list adds
     * SESSIONCONF_CHANGED.
     */
    void confChanged(ConfEvent confEvent) {
        int mask = 0;
        boolean updateVentilation = false;
        boolean updateTransversalite = false;
        List<String> paramNameList = new ArrayList<String>();
        for (int i = 0; i < confEvent.getParamNameCount(); i++) {
            String paramName = confEvent.getParamName(i);
            boolean done = false;
            if (((mask & NavigationEvent.VENTILATIONFILTER_CHANGED) == 0) && (SessionConf.concernVentilationFilter(paramName))) {
                updateVentilation = true;
                mask = mask | NavigationEvent.VENTILATIONFILTER_CHANGED;
                done = true;
            }
            // Turning transversalite off sets it to null at once. Turning it on defers the rebuild
            // until after the loop, when the ventilation may have been reloaded.
            if (((mask & NavigationEvent.TRANSVERSALITE_CHANGED) == 0) && (paramName.equals("extension.transversalite"))) {
                mask = mask | NavigationEvent.TRANSVERSALITE_CHANGED;
                boolean b = session.getSessionConf().getBoolean(paramName);
                if (!b) {
                    currentTransversalite = null;
                } else {
                    updateTransversalite = true;
                }
                done = true;
            }
            if (((mask & NavigationEvent.ATHOME_CHANGED) == 0) && ((paramName.equals("home.ventilationname")) || (paramName.equals("home.ventilationroot")))) {
                mask = mask | NavigationEvent.ATHOME_CHANGED;
                // Home parameters only recompute atHome against the new home key. The bit is set
                // even if atHome keeps its value.
                atHome = currentNavigationKey.equals(session.getHomeNavigationKey());
                done = true;
            }
            if (SessionConf.concernSkin(paramName)) {
                mask = mask | NavigationEvent.SKIN_CHANGED;
                done = true;
            } else if ((paramName.equals("ventparam.famille.recursive")) || (paramName.equals("ventparam.famille.liens.typearray"))) {
                updateVentilation = true;
                done = true;
            } else if (paramName.equals("display.link")) {
                mask = mask | NavigationEvent.DISPLAY_CHANGED;
                done = true;
            } else if (paramName.equals("display.poids")) {
                mask = mask | NavigationEvent.DISPLAY_CHANGED;
                done = true;
            } else if (paramName.equals("display.lientype")) {
                mask = mask | NavigationEvent.DISPLAY_CHANGED;
                done = true;
            } else if (paramName.equals("display.lienindex")) {
                mask = mask | NavigationEvent.DISPLAY_CHANGED;
                done = true;
            }
            if (done) {
                paramNameList.add(paramName);
            }
        }
        if (paramNameList.size() > 0) {
            mask = mask | NavigationEvent.SESSIONCONF_CHANGED;
        }
        // A ventilation reload also rebuilds the transversalite when it is enabled, so it takes
        // priority over updateTransversalite.
        if (updateVentilation) {
            updateVentilation(mask, paramNameList);
        } else if (updateTransversalite) {
            currentTransversalite = new Transversalite(currentVentilation);
            fireNavigationChanged(mask, paramNameList);
        } else {
            fireNavigationChanged(mask, paramNameList);
        }
    }

    /**
     * Reloads using the current key and adds VENTILATIONCONTENTS_CHANGED; the history and atHome
     * are not touched.
     */
    void updateVentilation(int mask, List<String> confParam) {
        mask = mask | NavigationEvent.VENTILATIONCONTENTS_CHANGED;
        loadVentilation(currentNavigationKey);
        if (session.getSessionConf().getBoolean("extension.transversalite")) {
            currentTransversalite = new Transversalite(currentVentilation);
            mask = mask | NavigationEvent.TRANSVERSALITE_CHANGED;
        }
        fireNavigationChanged(mask, confParam);
    }

    /**
     * Removes every entry whose root equals term from both stacks through their iterators; entries
     * with a null root are kept. If the current root is term, it navigates to home without pushing
     * the current key. A home key left on top of the back stack is popped first, so going back
     * does not lead to the page now shown.
     */
    void removeRoot(Term term) {
        if (previousNavigationKey.size() > 0) {
            Iterator it = previousNavigationKey.iterator();
            while (it.hasNext()) {
                NavigationKey navigationKey = (NavigationKey) it.next();
                Term trm = navigationKey.getVentilationRoot();
                if (trm != null) {
                    if (trm.equals(term)) {
                        it.remove();
                    }
                }
            }
        }
        if (nextNavigationKey.size() > 0) {
            Iterator it = nextNavigationKey.iterator();
            while (it.hasNext()) {
                NavigationKey navigationKey = (NavigationKey) it.next();
                Term trm = navigationKey.getVentilationRoot();
                if (trm != null) {
                    if (trm.equals(term)) {
                        it.remove();
                    }
                }
            }
        }
        Term trm = currentNavigationKey.getVentilationRoot();
        if (trm != null) {
            if (trm.equals(term)) {
                NavigationKey homeKey = session.getHomeNavigationKey();
                if (previousNavigationKey.size() > 0) {
                    NavigationKey lastKey = previousNavigationKey.get(previousNavigationKey.size() - 1);
                    if (lastKey.equals(homeKey)) {
                        previousNavigationKey.pop();
                    }

                }
                // Fires even though no history entry is added. The mask holds the root and/or name
                // bits, plus ATHOME_CHANGED if atHome flips.
                int mask = setCurrentNavigationKey(homeKey);
                fireNavigationChanged(mask);
            }
        }
    }

    /**
     * Reads Navigation's fields on each call rather than copying them, so holders of this unit see
     * later moves.
     */
    private class NavigationCurrentState implements NavigationUnit {

        @Override
        public VentilationName getVentilationName() {
            return Navigation.this.currentNavigationKey.getVentilationName();
        }

        @Override
        public Ventilation getVentilation() {
            return Navigation.this.currentVentilation;
        }

        @Override
        public Transversalite getTransversalite() {
            return Navigation.this.currentTransversalite;
        }
    }

    /**
     * Root and name are fixed at construction, while the atlas, liaison filter and conf come from
     * the session on each call.
     */
    private class InternalVentilationParameters implements VentilationParameters {

        private final Term ventilationRoot;
        private final VentilationName ventilationName;

        private InternalVentilationParameters(Term ventilationRoot, VentilationName ventilationName) {
            this.ventilationRoot = ventilationRoot;
            this.ventilationName = ventilationName;
        }

        @Override
        public Atlas getAtlas() {
            return Navigation.this.session.getAtlas();
        }

        @Override
        public Term getVentilationRoot() {
            return ventilationRoot;
        }

        @Override
        public LiaisonFilter getLiaisonFilter() {
            return Navigation.this.session.getLiaisonFilter();
        }

        @Override
        public Conf getSessionConf() {
            return Navigation.this.session.getSessionConf();
        }

        @Override
        public VentilationName getVentilationName() {
            return ventilationName;
        }
    }
}
