package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for the game's tag of type 5. */
public class NBTTagFloat extends NBTBase {
    public float field_74750_a;

    public NBTTagFloat(String name, float value) {
        // A null name stays null here; the game stores an empty name.
        this.name = name;
        this.field_74750_a = value;
    }

    public byte func_74732_a() {
        return 5;
    }

    public NBTBase func_74737_b() {
        return new NBTTagFloat(name, field_74750_a);
    }

    Object data() {
        return field_74750_a;
    }

    void write(DataOutput out) throws IOException {
        out.writeFloat(field_74750_a);
    }
}
