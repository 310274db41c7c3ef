// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.sounds;

/**
 * Two values only, so BLOCKS's ordinal differs from Minecraft's.
 */
public enum SoundSource { MASTER, BLOCKS }
