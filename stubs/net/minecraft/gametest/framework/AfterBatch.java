// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Runs with the batch's ServerLevel after the batch; batch name as batch or m_177036_. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterBatch {
    String batch() default "";
    String m_177036_() default "";
}
