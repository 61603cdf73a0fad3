/*
 * Names the request parameters that the JSON factory reads, so every lookup shares one spelling.
 */
package fr.belradex.bdfext.desmoservice.json;

public interface Parameters {

    public final static String TYPE = "type";
    public final static String WARNINGS = "warnings";
    public final static String DESMO = "desmo";
    public final static String ROOT_URI = "root_uri";
    public final static String ROOT_CODE = "root_code";
    public final static String NAME = "name";
    public final static String XML = "xml";
    public final static String XYRATIO = "xyratio";
    public final static String LANG_LIST = "langlist";
    public final static String LANG = "lang";
    public final static String SELECTION_IDCTXT = "selection_idctxt";
    public final static String SELECTION_CODE = "selection_code";
    public final static String SANSFAMILLE = "sansfamille";
    /**
     * Filter parameters are composed by concatenating a prefix with an optional suffix. For
     * example, FIELDS_PREFIX plus ROOT_SUFFIX gives "fields_root", and ATTRS_PREFIX plus
     * DESCRIPTEUR_SUFFIX gives "attrs_descripteur". The prefix used alone gives the default filter
     * shared by every part.
     */
    public final static String FIELDS_PREFIX = "fields";
    public final static String ATTRS_PREFIX = "attrs";
    public final static String DESCRIPTEUR_SUFFIX = "_descripteur";
    public final static String FAMILLE_SUFFIX = "_famille";
    public final static String ROOT_SUFFIX = "_root";
    public final static String LIAISON_SUFFIX = "_liaison";
    public final static String SECTEUR_SUFFIX = "_secteur";
    public final static String Q = "q";

}
