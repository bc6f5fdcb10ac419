package net.minecraft.client.gui;

/** Stand-in for the game's gui element: its z level. */
public class Gui {
    public float field_73735_i;
}
