package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game's list tag. Its first declared field is the list of tags. */
public class NBTTagList extends NBTBase {
    private List<NBTBase> tagList = new ArrayList<>();

    public byte func_74732_a() {
        return 9;
    }

    public NBTBase func_74737_b() {
        NBTTagList copy = new NBTTagList();
        copy.name = name;
        for (NBTBase tag : tagList) {
            copy.tagList.add(tag.func_74737_b());
        }
        return copy;
    }

    Object data() {
        return tagList;
    }

    void write(DataOutput out) throws IOException {
        out.writeByte(tagList.isEmpty() ? 1 : tagList.get(0).func_74732_a());
        out.writeInt(tagList.size());
        for (NBTBase tag : tagList) {
            tag.write(out);
        }
    }

    public void func_74742_a(NBTBase tag) {
        tagList.add(tag);
    }

    public NBTBase func_74743_b(int index) {
        return tagList.get(index);
    }

    public NBTBase func_74744_a(int index) {
        return tagList.remove(index);
    }

    public int func_74745_c() {
        return tagList.size();
    }
}
