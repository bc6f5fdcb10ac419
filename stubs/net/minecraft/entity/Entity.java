package net.minecraft.entity;

import net.minecraft.world.World;

/** Stand-in for the game's entity: the world it is in. */
public class Entity {
    public World field_70170_p;
}
