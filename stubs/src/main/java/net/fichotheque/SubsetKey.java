/* Stand-in for the host data model's SubsetKey: a category and a name, written "corpus_name". */
package net.fichotheque;

import java.text.ParseException;

public final class SubsetKey {

    public final static short CATEGORY_CORPUS = 1;
    public final static short CATEGORY_THESAURUS = 2;
    public final static short CATEGORY_SPHERE = 3;
    private final static String[] CATEGORY_NAMES = {"", "corpus", "thesaurus", "sphere"};
    private final short category;
    private final String subsetName;

    private SubsetKey(short category, String subsetName) {
        this.category = category;
        this.subsetName = subsetName;
    }

    public static SubsetKey parse(short category, String subsetName) throws ParseException {
        if ((category < 1) || (category >= CATEGORY_NAMES.length)) {
            throw new ParseException("Wrong category: " + category, 0);
        }
        if (!subsetName.matches("[a-zA-Z][a-zA-Z0-9_]*")) {
            throw new ParseException("Wrong subset name: " + subsetName, 0);
        }
        return new SubsetKey(category, subsetName);
    }

    public static SubsetKey parse(String keyString) throws ParseException {
        int idx = keyString.indexOf('_');
        if (idx != -1) {
            String categoryName = keyString.substring(0, idx);
            for (short i = 1; i < CATEGORY_NAMES.length; i++) {
                if (CATEGORY_NAMES[i].equals(categoryName)) {
                    return parse(i, keyString.substring(idx + 1));
                }
            }
        }
        throw new ParseException("Wrong subset key: " + keyString, 0);
    }

    public static SubsetKey build(short category, String subsetName) {
        try {
            return parse(category, subsetName);
        } catch (ParseException pe) {
            throw new IllegalArgumentException(pe.getMessage());
        }
    }

    public static SubsetKey build(String keyString) {
        try {
            return parse(keyString);
        } catch (ParseException pe) {
            throw new IllegalArgumentException(pe.getMessage());
        }
    }

    public short getCategory() {
        return category;
    }

    /**
     * "corpus", "thesaurus"...: the first part of the key string.
     */
    public String getCategoryString() {
        return CATEGORY_NAMES[category];
    }

    public String getSubsetName() {
        return subsetName;
    }

    public boolean isThesaurusSubset() {
        return category == CATEGORY_THESAURUS;
    }

    public String getKeyString() {
        return CATEGORY_NAMES[category] + "_" + subsetName;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof SubsetKey) && ((SubsetKey) other).getKeyString().equals(getKeyString());
    }

    @Override
    public int hashCode() {
        return getKeyString().hashCode();
    }

    @Override
    public String toString() {
        return getKeyString();
    }

    public boolean isCorpusSubset() {
        return category == CATEGORY_CORPUS;
    }

}
