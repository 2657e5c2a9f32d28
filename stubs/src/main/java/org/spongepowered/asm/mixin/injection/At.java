// Stand-in for SpongePowered Mixin's @At injection point annotation.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({})
@Retention(RetentionPolicy.CLASS)
public @interface At {
    /** Injection point kind: "HEAD", "RETURN", "INVOKE", ... */
    String value();

    /** Descriptor of the invoked member for "INVOKE". */
    String target() default "";

    /** Which matching call site, counting from 0; -1 means all. */
    int ordinal() default -1;
}
