package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for the game's tag of type 7. */
public class NBTTagByteArray extends NBTBase {
    public byte[] field_74754_a;

    public NBTTagByteArray(String name, byte[] value) {
        // A null name stays null, unlike the game, which stores an empty name.
        this.name = name;
        this.field_74754_a = value;
    }

    public byte func_74732_a() {
        return 7;
    }

    public NBTBase func_74737_b() {
        return new NBTTagByteArray(name, field_74754_a.clone());
    }

    Object data() {
        return field_74754_a;
    }

    void write(DataOutput out) throws IOException {
        out.writeInt(field_74754_a.length);
        out.write(field_74754_a);
    }
}
