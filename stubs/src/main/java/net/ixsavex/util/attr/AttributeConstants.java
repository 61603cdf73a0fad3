/* Stand-in for the host utility library's AttributeConstants. */
package net.ixsavex.util.attr;

public interface AttributeConstants {

}
