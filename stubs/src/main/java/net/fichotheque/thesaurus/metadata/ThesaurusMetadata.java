/* Stand-in for the host data model's ThesaurusMetadata: titles, phrases, attributes and languages of a thesaurus. */
package net.fichotheque.thesaurus.metadata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.Langs;
import net.ixsavex.util.localisation.LangsUtils;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelUtils;
import net.ixsavex.util.text.Labels;
import net.ixsavex.util.text.CleanedString;


public class ThesaurusMetadata {

    private final Thesaurus thesaurus;
    private final Attributes attributes = new Attributes();
    private final Map<Lang, String> titleMap = new LinkedHashMap<Lang, String>();
    private final Map<String, Map<Lang, String>> phraseMap = new LinkedHashMap<String, Map<Lang, String>>();
    private final List<Lang> authorizedLangList = new ArrayList<Lang>();

    public ThesaurusMetadata(Thesaurus thesaurus) {
        this.thesaurus = thesaurus;
    }

    public Thesaurus getThesaurus() {
        return thesaurus;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public Labels getTitleLabels() {
        return toLabels(titleMap);
    }

    public Phrases getPhrases() {
        return (name) -> {
            Map<Lang, String> map = phraseMap.get(name);
            return (map == null) ? null : toLabels(map);
        };
    }

    /**
     * The languages of the thesaurus labels; when none is set, the languages its motcle labels use.
     */
    public Langs getAuthorizedLangs() {
        if (!authorizedLangList.isEmpty()) {
            return LangsUtils.fromCollection(authorizedLangList);
        }
        List<Lang> list = new ArrayList<Lang>();
        for (net.fichotheque.thesaurus.Motcle motcle : thesaurus.getMotcleList()) {
            for (Lang lang : motcle.getLabelMap().keySet()) {
                if (!list.contains(lang)) {
                    list.add(lang);
                }
            }
        }
        return LangsUtils.fromCollection(list);
    }

    /**
     * Host side: titles by language.
     */
    public Map<Lang, String> getTitleMap() {
        return titleMap;
    }

    /**
     * Host side: phrases by name, each by language.
     */
    public Map<String, Map<Lang, String>> getPhraseMap() {
        return phraseMap;
    }

    /**
     * Host side.
     */
    public List<Lang> getAuthorizedLangList() {
        return authorizedLangList;
    }

    private static Labels toLabels(Map<Lang, String> map) {
        List<Label> list = new ArrayList<Label>();
        for (Map.Entry<Lang, String> entry : map.entrySet()) {
            CleanedString cleanedString = CleanedString.newInstance(entry.getValue());
            if (cleanedString != null) {
                list.add(LabelUtils.toLabel(entry.getKey(), cleanedString));
            }
        }
        return new Labels(list);
    }


    /**
     * The phrases of the metadata: labels by name.
     */
    public static interface Phrases {

        public Labels getPhrase(String name);

    }

}
