/*
 * Runtime-retained annotation holding an array of index definitions, each with a version, name,
 * columns and uniqueness flag.
 */
package app.schema;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Indexes {
    Index [] value();

    @interface Index {
        int version();
        String name();
        String[] columns();
        boolean isUnique();
    }
}
