package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for the game's tag of type 2. */
public class NBTTagShort extends NBTBase {
    public short field_74752_a;

    public NBTTagShort(String name, short value) {
        this.name = name;
        this.field_74752_a = value;
    }

    public byte func_74732_a() {
        return 2;
    }

    public NBTBase func_74737_b() {
        return new NBTTagShort(name, field_74752_a);
    }

    Object data() {
        return field_74752_a;
    }

    void write(DataOutput out) throws IOException {
        out.writeShort(field_74752_a);
    }
}
