// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.gametest.framework;

public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) { super(message); }
}
