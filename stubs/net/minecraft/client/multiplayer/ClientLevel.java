// Stand-in for Minecraft (net.minecraft.client.multiplayer): the client's level (entities and blocks live in Level).
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { super(true); }
}
