/*
 * Runtime-visible marker for methods and fields carrying a binding type and name, defaulting to
 * void.class and an empty string.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface BindingInfo {

    public Class type() default void.class;

    public String name() default "";
}
