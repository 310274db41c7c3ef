// Stand-in for Minecraft (net.minecraft.client.resources.sounds): a playing sound.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
