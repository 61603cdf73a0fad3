/* Stand-in for the host data model's EditOriginUtils. */
package net.fichotheque.utils;

import net.fichotheque.EditOrigin;

public final class EditOriginUtils {

    private EditOriginUtils() {
    }

    public static EditOrigin newEditOrigin(String source) {
        return new EditOrigin(source);
    }

}
