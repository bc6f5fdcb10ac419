package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for the game's tag of type 6. */
public class NBTTagDouble extends NBTBase {
    public double field_74755_a;

    public NBTTagDouble(String name, double value) {
        // A null name stays null here; the game stores an empty name.
        this.name = name;
        this.field_74755_a = value;
    }

    public byte func_74732_a() {
        return 6;
    }

    public NBTBase func_74737_b() {
        return new NBTTagDouble(name, field_74755_a);
    }

    Object data() {
        return field_74755_a;
    }

    void write(DataOutput out) throws IOException {
        out.writeDouble(field_74755_a);
    }
}
