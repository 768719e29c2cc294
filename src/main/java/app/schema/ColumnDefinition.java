/*
 * Runtime-retained annotation giving an element a version, an integer type code, a label and
 * optional extra declarations.
 */
package app.schema;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ColumnDefinition {
    int version();
    int type();
    String label();
    String additionalDeclarations() default "";
}
