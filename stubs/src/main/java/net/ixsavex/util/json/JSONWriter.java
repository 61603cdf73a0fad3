/* Stand-in for the host utility library's JSONWriter: writes JSON to an Appendable as it goes. */
package net.ixsavex.util.json;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;


public class JSONWriter {

    private final Appendable appendable;
    /**
     * One entry per open object or array: true once it holds a member.
     */
    private final Deque<boolean[]> stack = new ArrayDeque<boolean[]>();
    private boolean afterKey = false;

    public JSONWriter(Appendable appendable) {
        this.appendable = appendable;
    }

    public JSONWriter object() throws IOException {
        beforeValue();
        appendable.append('{');
        stack.push(new boolean[1]);
        return this;
    }

    public JSONWriter endObject() throws IOException {
        stack.pop();
        appendable.append('}');
        return this;
    }

    public JSONWriter array() throws IOException {
        beforeValue();
        appendable.append('[');
        stack.push(new boolean[1]);
        return this;
    }

    public JSONWriter endArray() throws IOException {
        stack.pop();
        appendable.append(']');
        return this;
    }

    public JSONWriter key(String key) throws IOException {
        separate();
        quote(key);
        appendable.append(':');
        afterKey = true;
        return this;
    }

    public JSONWriter value(Object value) throws IOException {
        beforeValue();
        if (value == null) {
            appendable.append("null");
        } else if ((value instanceof Number) || (value instanceof Boolean)) {
            appendable.append(value.toString());
        } else {
            quote(value.toString());
        }
        return this;
    }

    public JSONWriter value(int value) throws IOException {
        return value(Integer.valueOf(value));
    }

    public JSONWriter value(boolean value) throws IOException {
        return value(Boolean.valueOf(value));
    }

    private void beforeValue() throws IOException {
        if (afterKey) {
            afterKey = false;
        } else {
            separate();
        }
    }

    private void separate() throws IOException {
        boolean[] current = stack.peek();
        if (current != null) {
            if (current[0]) {
                appendable.append(',');
            }
            current[0] = true;
        }
    }

    private void quote(String s) throws IOException {
        appendable.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"' -> appendable.append("\\\"");
                case '\\' -> appendable.append("\\\\");
                case '\n' -> appendable.append("\\n");
                case '\r' -> appendable.append("\\r");
                case '\t' -> appendable.append("\\t");
                default -> {
                    if (c < 0x20) {
                        appendable.append(String.format("\\u%04x", (int) c));
                    } else {
                        appendable.append(c);
                    }
                }
            }
        }
        appendable.append('"');
    }

}
