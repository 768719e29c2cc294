/*
 * Runtime-retained annotation holding one description string for the element it marks.
 */
package app.schema;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Description {
    String value();
}
