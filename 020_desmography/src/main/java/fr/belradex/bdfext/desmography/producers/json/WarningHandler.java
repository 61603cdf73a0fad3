/*
 * Collects warnings in the order they are added, each tagged with whatever parameter was current
 * at that moment. A caller sets the current parameter, then adds warnings that belong to it.
 * AbstractJsonProducer reads the result through isEmpty and toArray.
 */
package fr.belradex.bdfext.desmography.producers.json;

import java.util.ArrayList;
import java.util.List;

public class WarningHandler {

    /**
     * Null until the first setCurrentParameter call, and it stays set across adds: after
     * setCurrentParameter("lang"), addWarning("a", null) and addWarning("b", "x") both carry
     * "lang".
     */
    private String currentParameter;
    private final List<Warning> warningList = new ArrayList<Warning>();

    public WarningHandler() {
    }

    public boolean isEmpty() {
        return warningList.isEmpty();
    }

    public void setCurrentParameter(String parameter) {
        this.currentParameter = parameter;
    }

    public void addWarning(String warningKey, String value) {
        warningList.add(new Warning(currentParameter, warningKey, value));
    }

    /**
     * Returns a fresh array in insertion order; warnings added later do not appear in an array
     * already returned.
     */
    public Warning[] toArray() {
        return warningList.toArray(new Warning[warningList.size()]);
    }


    public static class Warning {

        private final String warningParameter;
        private final String warningKey;
        private final String warningValue;


        /**
         * Private, so warnings are created only through addWarning; the value may be null.
         */
        private Warning(String warningParameter, String warningKey, String warningValue) {
            this.warningParameter = warningParameter;
            this.warningKey = warningKey;
            this.warningValue = warningValue;
        }

        public String getWarningParameter() {
            return warningParameter;
        }

        public String getWarningKey() {
            return warningKey;
        }

        public String getWarningValue() {
            return warningValue;
        }

    }

}
