package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for the game's tag of type 3. */
public class NBTTagInt extends NBTBase {
    public int field_74748_a;

    public NBTTagInt(String name, int value) {
        // A null name stays null, unlike the game's empty name.
        this.name = name;
        this.field_74748_a = value;
    }

    public byte func_74732_a() {
        return 3;
    }

    public NBTBase func_74737_b() {
        return new NBTTagInt(name, field_74748_a);
    }

    Object data() {
        return field_74748_a;
    }

    void write(DataOutput out) throws IOException {
        out.writeInt(field_74748_a);
    }
}
