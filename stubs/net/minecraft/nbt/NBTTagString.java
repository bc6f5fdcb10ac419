package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for the game's tag of type 8. */
public class NBTTagString extends NBTBase {
    public String field_74751_a;

    public NBTTagString(String name, String value) {
        this.name = name;
        // Keeps a null value; the game's constructor throws instead.
        this.field_74751_a = value;
    }

    public byte func_74732_a() {
        return 8;
    }

    public NBTBase func_74737_b() {
        return new NBTTagString(name, field_74751_a);
    }

    Object data() {
        return field_74751_a;
    }

    void write(DataOutput out) throws IOException {
        out.writeUTF(field_74751_a);
    }
}
