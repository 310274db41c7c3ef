// Stand-in for Forge's event bus (net.minecraftforge.eventbus): plain host type, called members only.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
