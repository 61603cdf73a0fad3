/*
 * Chooses which optional fields AtlasJsonUtils writes. with takes one of the integer constants
 * below, which are field identifiers numbered 0 to 14 rather than bit flags. Once LIBELLES or
 * ATTRIBUTES is enabled, acceptLibelle selects labels by language and acceptAttribute selects
 * attributes by key.
 */
package net.cybenix.atlas.json.api;

import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.localisation.Lang;

public interface FieldFilter {

    public final static int TYPE = 0;
    public final static int LIBELLES = 1;
    public final static int ATTRIBUTES = 2;
    public final static int IDCTXT = 3;
    public final static int GRILLE_NAME = 4;
    public final static int GRILLE_CODE = 5;
    public final static int INDEX = 6;
    public final static int PARENT_CODE = 7;
    public final static int PARENT_IDCTXT = 8;
    public final static int IDDESC = 9;
    public final static int FAMILLE_CODE = 10;
    public final static int FAMILLE_IDCTXT = 11;
    public final static int NAME = 12;
    public final static int FAMILLE_COLOR = 13;
    public final static int ANCESTORS = 14;


    public boolean with(int what);

    public boolean acceptLibelle(Lang lang);

    public boolean acceptAttribute(AttributeKey attributeKey);

}
