// Stand-in for SpongePowered Mixin's @Inject annotation (callback injection).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface Inject {
    String[] method() default {};

    At[] at();

    boolean cancellable() default false;

    boolean remap() default true;

    /** Minimum number of injections that must succeed; -1 uses the config default, 0 allows none. */
    int require() default -1;
}
