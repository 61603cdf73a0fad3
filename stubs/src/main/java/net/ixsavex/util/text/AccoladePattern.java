/* Stand-in for the host utility library's AccoladePattern: a text with {name} or {name:mode} arguments. */
package net.ixsavex.util.text;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public final class AccoladePattern {

    /**
     * Literal strings and AccoladeArgument instances, in order.
     */
    private final List<Object> partList = new ArrayList<Object>();

    private AccoladePattern() {
    }

    /**
     * An unclosed brace or a name the factory does not know is a ParseException.
     */
    public AccoladePattern(String pattern, AccoladeArgumentFactory factory) throws ParseException {
        int start = 0;
        while (true) {
            int open = pattern.indexOf('{', start);
            if (open == -1) {
                break;
            }
            int close = pattern.indexOf('}', open);
            if (close == -1) {
                throw new ParseException("Unclosed brace: " + pattern, open);
            }
            if (open > start) {
                partList.add(pattern.substring(start, open));
            }
            String inside = pattern.substring(open + 1, close);
            int idx = inside.indexOf(':');
            String name = (idx == -1) ? inside.trim() : inside.substring(0, idx).trim();
            String mode = (idx == -1) ? null : inside.substring(idx + 1).trim();
            AccoladeArgument argument = factory.getAccoladeArgument(name, mode);
            if (argument == null) {
                throw new ParseException("Unknown argument: " + name, open);
            }
            partList.add(argument);
            start = close + 1;
        }
        if (start < pattern.length()) {
            partList.add(pattern.substring(start));
        }
    }

    public static AccoladePattern getNoArgumentPattern(String... parts) {
        AccoladePattern accoladePattern = new AccoladePattern();
        accoladePattern.partList.add(String.join("", parts));
        return accoladePattern;
    }

    public String format(ValueResolver valueResolver) {
        StringBuilder buf = new StringBuilder();
        for (Object part : partList) {
            if (part instanceof AccoladeArgument argument) {
                buf.append(valueResolver.getValue(argument));
            } else {
                buf.append((String) part);
            }
        }
        return buf.toString();
    }

}
