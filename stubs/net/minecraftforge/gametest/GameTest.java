// Stand-in for Forge's @GameTest: marks a static game test method taking the test helper.
package net.minecraftforge.gametest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    /** Empty means the method's name. */
    String name() default "";

    String structure();

    int maxTicks() default 100;
}
