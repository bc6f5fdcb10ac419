package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the game's compound tag. Its first declared field is the map of tags. */
public class NBTTagCompound extends NBTBase {
    private Map<String, NBTBase> tagMap = new HashMap<>();

    public NBTTagCompound() {
    }

    /** A named compound, as the game names a stack's tag "tag". */
    public NBTTagCompound(String name) {
        this.name = name;
    }

    public byte func_74732_a() {
        return 10;
    }

    public NBTBase func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        copy.name = name;
        for (Map.Entry<String, NBTBase> entry : tagMap.entrySet()) {
            copy.tagMap.put(entry.getKey(), entry.getValue().func_74737_b());
        }
        return copy;
    }

    Object data() {
        return tagMap;
    }

    void write(DataOutput out) throws IOException {
        for (NBTBase tag : tagMap.values()) {
            CompressedStreamTools.writeNamed(tag, out);
        }
        out.writeByte(0);
    }

    public void func_74782_a(String key, NBTBase tag) {
        tagMap.put(key, tag.func_74738_o(key));
    }

    public NBTBase func_74781_a(String key) {
        return tagMap.get(key);
    }

    public boolean func_74764_b(String key) {
        return tagMap.containsKey(key);
    }

    public void func_82580_o(String key) {
        tagMap.remove(key);
    }

    public short func_74765_d(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTTagShort ? ((NBTTagShort) tag).field_74752_a : 0;
    }

    public void func_74777_a(String key, short value) {
        func_74782_a(key, new NBTTagShort(key, value));
    }

    /**
     * Unlike the game, which names the new empty compound after the key and throws on a tag of
     * another type, this stub gives an unnamed empty compound for a missing or mistyped key.
     */
    public NBTTagCompound func_74775_l(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    public NBTTagList func_74761_m(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTTagList ? (NBTTagList) tag : new NBTTagList();
    }
}
