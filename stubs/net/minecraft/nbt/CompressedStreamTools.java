package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for the game's NBT writer: type byte, UTF name, then the payload. */
public class CompressedStreamTools {

    public static void func_74800_a(NBTTagCompound tag, DataOutput out) throws IOException {
        writeNamed(tag, out);
    }

    static void writeNamed(NBTBase tag, DataOutput out) throws IOException {
        out.writeByte(tag.func_74732_a());
        if (tag.func_74732_a() != 0) {
            out.writeUTF(tag.name);
            tag.write(out);
        }
    }
}
