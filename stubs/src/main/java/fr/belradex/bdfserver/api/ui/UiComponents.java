/* Stand-in for the host's UiComponents: the components of a fiche form, by key. */
package fr.belradex.bdfserver.api.ui;

import java.util.LinkedHashMap;
import java.util.Map;

public class UiComponents {

    private final Map<String, UiComponent> map = new LinkedHashMap<String, UiComponent>();

    /**
     * The component of a key (its text, a FieldKey or an IncludeKey), or null.
     */
    public UiComponent getUiComponent(Object key) {
        return map.get(key.toString());
    }

    /**
     * Host side.
     */
    public boolean isEmpty() {
        return map.isEmpty();
    }

    /**
     * Host side.
     */
    public void add(UiComponent uiComponent) {
        map.put(uiComponent.getName(), uiComponent);
    }

}
