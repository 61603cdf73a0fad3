/* Stand-in for the host utility library's Condition: a condition on texts (TextCondition is the one built). */
package net.ixsavex.util.conditions;

public interface Condition {

    public boolean accept(String text);

}
