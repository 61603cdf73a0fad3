/* Stand-in for the host utility library's JsonProperty: one named property of a JSON object. */
package net.ixsavex.util.json;

import java.io.IOException;

public interface JsonProperty {

    public String getName();

    public void writeValue(JSONWriter jw) throws IOException;

}
