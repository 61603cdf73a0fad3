/*
 * Accumulates a prerequisite definition: its name, subset keys, include and exclude identifiers,
 * and the labels and attributes handled by DefBuilder. toPrerequestDef turns the current state
 * into an InternalPrerequestDef. The DOM reader drives this builder, one instance per prereq
 * element.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.PrerequestDef;

import java.util.ArrayList;
import java.util.List;

import net.fichotheque.SubsetKey;
import net.fichotheque.utils.FichothequeUtils;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.misc.DefBuilder;
import net.ixsavex.util.text.Labels;
import net.ixsavex.util.text.StringUtils;

public class PrerequestDefBuilder extends DefBuilder {

    private final String name;
    private final List<SubsetKey> subsetKeyList = new ArrayList<SubsetKey>();
    /**
     * Holds only Integer or String entries. The add methods drop any other type without notice,
     * which keeps the include and exclude lists limited to numeric ids and alphabetic identifiers.
     */
    private final List<Object> includeList = new ArrayList<Object>();
    private final List<Object> excludeList = new ArrayList<Object>();

    public PrerequestDefBuilder(String name) {
        this.name = name;
    }

    public void addSubsetKey(SubsetKey subsetKey) {
        subsetKeyList.add(subsetKey);
    }

    /**
     * An Integer is accepted as a numeric id and a String as an alphabetic one. Anything else,
     * including null, is ignored.
     */
    public void addInclude(Object obj) {
        if ((obj instanceof Integer) || (obj instanceof String)) {
            includeList.add(obj);
        }
    }

    public void addExclude(Object obj) {
        if ((obj instanceof Integer) || (obj instanceof String)) {
            excludeList.add(obj);
        }
    }

    /**
     * Each call builds a new definition from the builder's current state, so it can be called
     * again after more additions. The lists go through FichothequeUtils.toList and
     * StringUtils.wrap, and the labels and attributes come from DefBuilder's toLabels and
     * toAttributes.
     */
    public PrerequestDef toPrerequestDef() {
        List<SubsetKey> finalSubsetKeyList = FichothequeUtils.toList(subsetKeyList);
        List<Object> finalIncludeList = StringUtils.wrap(includeList.toArray(new Object[includeList.size()]));
        List<Object> finalExcludeList = StringUtils.wrap(excludeList.toArray(new Object[excludeList.size()]));
        Labels titleLabels = toLabels();
        Attributes attributes = toAttributes();
        return new InternalPrerequestDef(name, finalSubsetKeyList, finalIncludeList, finalExcludeList, titleLabels, attributes);
    }


    /**
     * A plain holder that returns exactly the values toPrerequestDef passed in and does no
     * checking of its own.
     */
    private static class InternalPrerequestDef implements PrerequestDef {

        private final String name;
        private final List<SubsetKey> subsetKeyList;
        private final List<Object> includeList;
        private final List<Object> excludeList;
        private final Labels titleLabels;
        private final Attributes attributes;

        private InternalPrerequestDef(String name, List<SubsetKey> subsetKeyList, List<Object> includeList, List<Object> excludeList, Labels titleLabels, Attributes attributes) {
            this.name = name;
            this.subsetKeyList = subsetKeyList;
            this.includeList = includeList;
            this.excludeList = excludeList;
            this.titleLabels = titleLabels;
            this.attributes = attributes;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Labels getTitleLabels() {
            return titleLabels;
        }

        @Override
        public Attributes getAttributes() {
            return attributes;
        }

        @Override
        public List<SubsetKey> getSubsetKeyList() {
            return subsetKeyList;
        }

        @Override
        public List<Object> getIncludeList() {
            return includeList;
        }

        @Override
        public List<Object> getExcludeList() {
            return excludeList;
        }

    }

}
