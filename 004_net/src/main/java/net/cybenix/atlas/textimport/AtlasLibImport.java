/*
 * Base for label imports. It holds the language order of the imported columns, the editor that
 * applies changes, the atlas taken from that editor, and a vo category that starts as
 * VOCAT_NEW_VO. getDefaultVo and getForceVo decode that category into two independent flags.
 */
package net.cybenix.atlas.textimport;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasEditor;
import net.ixsavex.util.localisation.Lang;

public abstract class AtlasLibImport {

    public final static short VOCAT_ALL_VO = 1;
    public final static short VOCAT_ALL_NOVO = 2;
    public final static short VOCAT_NEW_VO = 3;
    public final static short VOCAT_NEW_NOVO = 4;

    protected Atlas atlas;
    protected AtlasEditor atlasEditor;
    protected Lang[] langArray;
    private short voCategory = VOCAT_NEW_VO;

    public AtlasLibImport(Lang[] langArray, AtlasEditor atlasEditor) {
        this.langArray = langArray;
        this.atlasEditor = atlasEditor;
        this.atlas = atlasEditor.getAtlas();
    }


    public void setVoCategory(short voCategory) {
        this.voCategory = voCategory;
    }

    public short getVoCategory() {
        return voCategory;
    }

    /**
     * True for VOCAT_ALL_VO and VOCAT_NEW_VO; false for the two NOVO codes and for any other value
     * passed to setVoCategory.
     */
    public boolean getDefaultVo() {
        switch (voCategory) {
            case VOCAT_ALL_VO:
            case VOCAT_NEW_VO:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for the two ALL codes. For example, VOCAT_NEW_NOVO gives false here and false from
     * getDefaultVo, while VOCAT_ALL_NOVO gives true here and false there.
     */
    public boolean getForceVo() {
        switch (voCategory) {
            case VOCAT_ALL_VO:
            case VOCAT_ALL_NOVO:
                return true;
            default:
                return false;
        }
    }

}
