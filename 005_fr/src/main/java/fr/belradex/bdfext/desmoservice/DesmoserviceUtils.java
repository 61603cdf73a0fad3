package fr.belradex.bdfext.desmoservice;

import net.cybenix.atlas.conf.Conf;
import net.cybenix.atlas.conf.StringMapConf;
import net.ixsavex.util.request.RequestMap;


public final class DesmoserviceUtils {

    private DesmoserviceUtils() {
    }

    /**
     * The conf of a request: the default conf, with each request parameter "conf:KEY" setting KEY
     * (a value that does not parse for its key gives the default one).
     */
    public static StringMapConf checkConf(RequestMap requestMap, Conf defaultConf) {
        StringMapConf stringMapConf = new StringMapConf(defaultConf);
        for (String name : requestMap.getParameterNameSet()) {
            if (name.startsWith("conf:")) {
                // Removes the five characters of "conf:", so "conf:lang" sets the key "lang".
                stringMapConf.put(name.substring(5), requestMap.getParameter(name));
            }
        }
        return stringMapConf;
    }

}
