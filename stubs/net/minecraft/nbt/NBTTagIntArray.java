package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for the game's tag of type 11. */
public class NBTTagIntArray extends NBTBase {
    public int[] field_74749_a;

    public NBTTagIntArray(String name, int[] value) {
        this.name = name;
        this.field_74749_a = value;
    }

    public byte func_74732_a() {
        return 11;
    }

    public NBTBase func_74737_b() {
        return new NBTTagIntArray(name, field_74749_a.clone());
    }

    Object data() {
        return field_74749_a;
    }

    void write(DataOutput out) throws IOException {
        out.writeInt(field_74749_a.length);
        for (int value : field_74749_a) {
            out.writeInt(value);
        };
    }
}
