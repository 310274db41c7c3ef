// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A game test method; attributes may be given by Mojang name or SRG name (template m_177046_, batch m_177043_, timeoutTicks m_177042_). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    String template() default "";
    String m_177046_() default "";
    String batch() default "defaultBatch";
    String m_177043_() default "defaultBatch";
    int timeoutTicks() default 100;
    int m_177042_() default 100;
}
