/*
 * Converts attribute strings into typed values by format name and checks that every value of an
 * attribute converts. testAttribute runs each value through formatValue and treats a null result
 * as failure. formatValue returns null for a string that does not parse under the chosen format,
 * and returns the string itself for an unrecognised format.
 */
package net.cybenix.atlas.tools.attr;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;

import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.primitives.FuzzyDate;

public final class AtlasAttributeUtils {

    private AtlasAttributeUtils () {
    }
    
    /**
     * Returns true for an attribute with no values and stops at the first value that fails to
     * convert. Each value is cast to String before conversion.
     */
    public static boolean testAttribute(Attribute attribute, String formatType) {
        Object obj;
        int valeurCount = attribute.size();
        for (int i=0; i<valeurCount; i++) {
            obj = formatValue((String)attribute.get(i), formatType);
            if (obj == null) {
                return false;
            }
        }
        return true;
    }
    
    public static Object formatValue(String value, String formatType) {
    	Object obj;
    	if (formatType.equals("color")) {
            try {
            	obj = Color.decode(value);
            } 
            catch (NumberFormatException nfe) {
            	obj = null;
            }
        }
        else if (formatType.equals("url")) {
            try {
            	obj = new URL(value);
            } 
            catch (MalformedURLException mue) {
            	obj = null;
            }
        }
        else if (formatType.startsWith("integer")) {
        	try {
        		Integer itg = Integer.parseInt(value);
        		if (formatType.equals("integer_positive")) {
        			if (itg.intValue() < 0) {
        				obj = null;
        			}
        			else {
        				obj = itg;
        			}
        		}
        		else if (formatType.equals("integer_strictpositive")) {
        			if (itg.intValue() > 0) {
            			obj = itg;
            		}
            		else {
            			obj = null;
            		}
        		}
        		else {
        			obj = itg;
        		}
        	}
        	catch (NumberFormatException nfe) {
        		obj = null;
        	}
        }
        else if (formatType.equals("datation")) {
        	try {
        		obj = FuzzyDate.parse(value);
        	}
        	catch(ParseException pe) {
        		obj =  null;
        	}
        }
        else {
            // Unrecognised formats pass the value through unchanged, so a non-null value never
            // fails here.
            obj = value;
        }
    
        return obj;
    
    }
    
}
