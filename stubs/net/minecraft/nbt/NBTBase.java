package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

/** Stand-in for the game's NBT tag: a named value with a type id, a deep copy and equality. */
public abstract class NBTBase {
    String name = "";

    public abstract byte func_74732_a();

    public abstract NBTBase func_74737_b();

    abstract Object data();

    abstract void write(DataOutput out) throws IOException;

    public NBTBase func_74738_o(String name) {
        this.name = name;
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTBase && func_74732_a() == ((NBTBase) other).func_74732_a()
                && name.equals(((NBTBase) other).name) && Objects.deepEquals(data(), ((NBTBase) other).data());
    }

    @Override
    public int hashCode() {
        return name.hashCode() + func_74732_a();
    }
}
