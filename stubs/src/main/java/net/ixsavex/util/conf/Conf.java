/* Stand-in for the host utility library's Conf: typed parameters read by name. */
package net.ixsavex.util.conf;

import java.awt.Font;
import java.io.File;
import java.net.URL;
import java.util.Set;

import net.ixsavex.util.localisation.Lang;

public interface Conf {

    /**
     * The parameter names, in the order they were declared.
     */
    public Set<String> getKeySet();

    /**
     * The value in its string form (as written in a file), or null for an unknown name.
     */
    public String getString(String key);

    public boolean getBoolean(String key);

    public int getInteger(String key);

    public int getPositiveInteger(String key);

    public String[] getStringArray(String key);

    public Lang getLang(String key);

    public Font getFont(String key);

    public File getFile(String key);

    public URL getURL(String key);

}
