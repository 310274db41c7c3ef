// Stand-in for Minecraft (net.minecraft.client): the game options, called members only.
package net.minecraft.client;

public class Options {
    /** keyJump */
    public final KeyMapping f_92089_ = new KeyMapping();
}
