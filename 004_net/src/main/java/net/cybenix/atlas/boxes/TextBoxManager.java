/*
 * Hands out text boxes by box type and term code; CHAPEAU_TYPE gives one truncated line, and the
 * other types give boxes with wrapped lines.
 */
package net.cybenix.atlas.boxes;

import net.cybenix.atlas.session.Session;

public interface TextBoxManager {

    public static final short CHAPEAU_TYPE = -1;
    public static final short BORDURE_TYPE = 0;
    public static final short LIAISON_AMONT_TYPE = 1;
    public static final short LIAISON_AVAL_TYPE = 2;
    public static final short LIAISON_EGAL_TYPE = 3;
    public static final short ACTIVE_TYPE = 4;

    public TextBox getTextBox(short textBoxType, int code);

    public Session getSession();
    
}
