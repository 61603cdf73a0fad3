/* Stand-in for the host utility library's LangPreference: languages in order of preference. */
package net.ixsavex.util.localisation;

import java.util.List;

public class LangPreference {

    private final List<Lang> langList;

    public LangPreference(List<Lang> langList) {
        this.langList = List.copyOf(langList);
    }

    public Lang getFirstLang() {
        return langList.get(0);
    }

}
