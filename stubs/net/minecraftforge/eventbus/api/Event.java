// Stand-in for Forge's event bus (net.minecraftforge.eventbus): plain host type, called members only.
package net.minecraftforge.eventbus.api;

/** Base of every event posted on a bus. */
public class Event {}
