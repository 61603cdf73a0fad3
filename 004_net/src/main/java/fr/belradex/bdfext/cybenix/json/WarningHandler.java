/*
 * Collects warnings in the order they are added, each tagged with the parameter name most recently
 * set through setCurrentParameter. Callers set the parameter and then add the warnings that belong
 * to it. The list is read back by count and index through the WarningList interface.
 */
package fr.belradex.bdfext.cybenix.json;

import java.util.ArrayList;
import java.util.List;

public class WarningHandler implements net.cybenix.atlas.json.api.WarningList {

    /**
     * Starts as null, so warnings added before any setCurrentParameter call carry a null
     * parameter. Each Warning takes the value at the moment it is added, so later changes leave
     * earlier warnings as they were.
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

    public int getWarningCount() {
        return warningList.size();
    }

    /**
     * Valid indexes run from 0 to getWarningCount() minus one; any other index makes ArrayList
     * throw IndexOutOfBoundsException.
     */
    public Warning getWarning(int i) {
        return warningList.get(i);
    }



    public static class Warning implements net.cybenix.atlas.json.api.Warning {

        private String warningParameter;
        private String warningKey;
        private String warningValue;

        /**
         * The constructor is private, so only the enclosing class creates instances, here in
         * addWarning. Fields are not changed after construction.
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
