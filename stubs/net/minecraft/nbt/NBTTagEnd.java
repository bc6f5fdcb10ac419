package net.minecraft.nbt;

import java.io.DataOutput;

/** Stand-in for the game's end tag, type 0, which has no payload. */
public class NBTTagEnd extends NBTBase {

    public byte func_74732_a() {
        return 0;
    }

    public NBTBase func_74737_b() {
        return new NBTTagEnd();
    }

    Object data() {
        return null;
    }

    void write(DataOutput out) {
    }
}
