package net.minecraftforge.event;

/** Stand-in for Forge's event. */
public class Event {
}
