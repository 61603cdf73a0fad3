/* Stand-in for the host utility library's Nullable: marks what may be null. */
package net.ixsavex.util.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
