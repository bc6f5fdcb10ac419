package net.minecraft.client.settings;

/** Stand-in for the client's settings: the gui scale, 0 for automatic. */
public class GameSettings {
    public int guiScale;
}
