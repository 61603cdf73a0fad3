/* Stand-in for the host utility library's LangFilter. */
package net.ixsavex.util.text;

import net.ixsavex.util.localisation.Lang;

public interface LangFilter {

    public boolean accept(Lang lang);

}
