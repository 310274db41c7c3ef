// Stand-in for Minecraft (net.minecraft.network): a connection packets arrive on; carries nothing here.
package net.minecraft.network;

public class Connection {
}
