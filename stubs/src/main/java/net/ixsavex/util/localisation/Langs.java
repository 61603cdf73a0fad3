/* Stand-in for the host utility library's Langs: an ordered list of distinct languages. */
package net.ixsavex.util.localisation;

import java.util.ArrayList;
import java.util.Collection;

public class Langs extends ArrayList<Lang> {

    public Langs() {
    }

    public Langs(Collection<Lang> collection) {
        for (Lang lang : collection) {
            if (!contains(lang)) {
                add(lang);
            }
        }
    }

}
