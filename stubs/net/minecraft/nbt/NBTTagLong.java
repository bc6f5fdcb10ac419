package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for the game's tag of type 4. */
public class NBTTagLong extends NBTBase {
    public long field_74753_a;

    public NBTTagLong(String name, long value) {
        this.name = name;
        this.field_74753_a = value;
    }

    public byte func_74732_a() {
        return 4;
    }

    public NBTBase func_74737_b() {
        return new NBTTagLong(name, field_74753_a);
    }

    Object data() {
        return field_74753_a;
    }

    void write(DataOutput out) throws IOException {
        out.writeLong(field_74753_a);
    }
}
