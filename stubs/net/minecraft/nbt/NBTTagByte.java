package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for the game's tag of type 1. */
public class NBTTagByte extends NBTBase {
    public byte field_74756_a;

    public NBTTagByte(String name, byte value) {
        // A null name stays null here, unlike the game, which stores an empty name.
        this.name = name;
        this.field_74756_a = value;
    }

    public byte func_74732_a() {
        return 1;
    }

    public NBTBase func_74737_b() {
        return new NBTTagByte(name, field_74756_a);
    }

    Object data() {
        return field_74756_a;
    }

    void write(DataOutput out) throws IOException {
        out.writeByte(field_74756_a);
    }
}
