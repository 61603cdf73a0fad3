/*
 * Keeps the values a user typed in the selection form, keyed by parameter name. saveCurrent stores
 * the whole instance as a user parameter under FORMVALUES_KEY, and getCurrent reads it back, or
 * returns a new empty instance when nothing of this type is stored.
 */
package fr.belradex.bdfext.multiidselection;

import fr.belradex.bdfserver.api.users.BdfUser;

import java.util.HashMap;
import java.util.Map;

public class FormValues {

    private final Map<String, Object> valueMap = new HashMap<String, Object>();

    public FormValues() {

    }

    public void add(String name, String value) {
        valueMap.put(name, value);
    }

    /**
     * An unknown name gives an empty string, never null.
     */
    public String getValue(String paramName) {
        Object obj = valueMap.get(paramName);
        if (obj == null) {
            return "";
        }
        return obj.toString();
    }

    public void saveCurrent(BdfUser bdfUser) {
        bdfUser.putParameter(MultiIdSelection.FORMVALUES_KEY, this);
    }

    public static FormValues getCurrent(BdfUser bdfUser) {
        FormValues formValues;
        Object obj = bdfUser.getParameterValue(MultiIdSelection.FORMVALUES_KEY);
        if ((obj != null) && (obj instanceof FormValues)) {
            formValues = (FormValues) obj;
        } else {
            formValues = new FormValues();
        }
        return formValues;
    }


}
