/* Stand-in for the host utility library's MessageLocalisation: messages by key in one language. */
package net.ixsavex.util.localisation;

public interface MessageLocalisation {

    /**
     * The message of the key, or null when it is unknown.
     */
    public String toString(String messageKey);

    /**
     * The message with its values after it; the key as it is when unknown.
     */
    public default String toString(String messageKey, Object... messageValues) {
        String text = toString(messageKey);
        StringBuilder buf = new StringBuilder((text == null) ? messageKey : text);
        for (Object value : messageValues) {
            buf.append(' ').append(value);
        }
        return buf.toString();
    }

    public default String toString(Message message) {
        return toString(message.getMessageKey(), message.getMessageValues());
    }

}
