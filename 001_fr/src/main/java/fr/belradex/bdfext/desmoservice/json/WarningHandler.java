/*
 * Accumulates warnings during one request and exposes them through the atlas WarningList
 * interface. Each warning is stamped with the parameter set as current at the moment it is added.
 */
package fr.belradex.bdfext.desmoservice.json;

import java.util.ArrayList;
import java.util.List;

import net.cybenix.atlas.json.api.Warning;
import net.cybenix.atlas.json.api.WarningList;

public class WarningHandler {

    /**
     * This value is read when addWarning is called, so setCurrentParameter must come first. Until
     * it is set, warnings carry a null parameter.
     */
    private String currentParameter;
    private List<InternalWarning> warningList = new ArrayList<InternalWarning>();

    public WarningHandler() {
    }

    public boolean isEmpty() {
        return warningList.isEmpty();
    }

    public void setCurrentParameter(String parameter) {
        this.currentParameter = parameter;
    }

    public void addWarning(String warningKey, String value) {
        warningList.add(new InternalWarning(currentParameter, warningKey, value));
    }

    /**
     * The list is copied into an array, so warnings added after this call do not appear in the
     * returned WarningList.
     */
    public WarningList toWarningList() {
        Warning[] array = warningList.toArray(new Warning[warningList.size()]);
        return new InternalWarningList(array);
    }


    private static class InternalWarningList implements WarningList {

        private final Warning[] array;

        private InternalWarningList(Warning[] array) {
            this.array = array;
        }

        @Override
        public int getWarningCount() {
            return array.length;
        }

        @Override
        public Warning getWarning(int i) {
            // An index outside zero to getWarningCount() minus one throws
            // ArrayIndexOutOfBoundsException.
            return array[i];
        }

    }


    private static class InternalWarning implements Warning {

        private final String warningParameter;
        private final String warningKey;
        private final String warningValue;

        private InternalWarning(String warningParameter, String warningKey, String warningValue) {
            this.warningParameter = warningParameter;
            this.warningKey = warningKey;
            this.warningValue = warningValue;
        }

        @Override
        public String getWarningParameter() {
            return warningParameter;
        }

        @Override
        public String getWarningKey() {
            return warningKey;
        }

        @Override
        public String getWarningValue() {
            return warningValue;
        }

    }


}
