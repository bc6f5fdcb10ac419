package net.minecraft.world;

import java.util.Random;

/** Stand-in for the game's world: which side it is on, and its random source. */
public class World {
    public final boolean field_72995_K;
    public final Random field_73012_v = new Random();

    public World(boolean isRemote) {
        this.field_72995_K = isRemote;
    }
}
