/*
 * Converts NBT compounds to and from a compact JSON text where every value is an object {"t": id,
 * "d": data}. The id is the number from func_74732_a, and it picks how the data is written and
 * read. toString and fromString handle the top-level compound and hand each entry to nbtToJson or
 * jsonToNbt, which recurse into lists and nested compounds. The text has no outer braces: toString
 * strips them and fromString adds them back, so the two work as a pair. Every method catches and
 * drops IOExceptions from the Gson stream classes.
 */
package com.mivetia.repair_items;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import cpw.mods.fml.common.ObfuscationReflectionHelper;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagByte;
import net.minecraft.nbt.NBTTagByteArray;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagEnd;
import net.minecraft.nbt.NBTTagFloat;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagIntArray;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagLong;
import net.minecraft.nbt.NBTTagShort;
import net.minecraft.nbt.NBTTagString;

public class NbtJsonUtil {

    public static String toString(NBTTagCompound tag) {
        StringWriter writer = new StringWriter();
        JsonWriter out = new JsonWriter(writer);
        try {
            out.beginObject();

            // The entries come from the compound's first declared field, read by reflection and
            // used as a map from entry name to value. Its iteration order sets the key order of
            // the output.
            for (Map.Entry i : (Set<Map.Entry>) ((Map) ObfuscationReflectionHelper.getPrivateValue(NBTTagCompound.class, tag, 0)).entrySet()) {
                out.name((String) i.getKey());
                nbtToJson((NBTBase) i.getValue(), out);
            }

            out.endObject();
        } catch (IOException ignored) {
        }
        // For one int 5 under "a", the writer holds {"a":{"t":3,"d":5}}. Dropping the first and
        // last character leaves "a":{"t":3,"d":5}, and an empty compound gives "".
        String s = writer.toString();
        return s.substring(1, s.length() - 1);
    }

    /**
     * Writes one value as {"t":id,"d":...}, always with "t" first because jsonToNbt reads the keys
     * in that order. Lists become arrays of these wrapper objects, compounds become objects keyed
     * by entry name, and byte and int arrays become plain number arrays.
     */
    public static void nbtToJson(NBTBase tag, JsonWriter out) {
        try {
            out.beginObject();

            out.name("t");
            out.value(tag.func_74732_a());

            out.name("d");

            switch (tag.func_74732_a()) {
                case 0:
                    out.nullValue();
                    break;
                case 1:
                    out.value(((NBTTagByte) tag).field_74756_a);
                    break;
                case 2:
                    out.value(((NBTTagShort) tag).field_74752_a);
                    break;
                case 3:
                    out.value(((NBTTagInt) tag).field_74748_a);
                    break;
                case 4:
                    out.value(((NBTTagLong) tag).field_74753_a);
                    break;
                case 5:
                    out.value(((NBTTagFloat) tag).field_74750_a);
                    break;
                case 6:
                    out.value(((NBTTagDouble) tag).field_74755_a);
                    break;
                case 7:
                    out.beginArray();
                    for (byte b : ((NBTTagByteArray) tag).field_74754_a) {
                        out.value(b);
                    }
                    out.endArray();
                    break;
                case 8:
                    out.value(((NBTTagString) tag).field_74751_a);
                    break;
                case 9:
                    out.beginArray();
                    // List elements are read from the first declared field of NBTTagList by
                    // reflection. Each element is written as its own wrapper, so every item stores
                    // its own id.
                    for (NBTBase i : (List<NBTBase>) ObfuscationReflectionHelper.getPrivateValue(NBTTagList.class, (NBTTagList) tag, 0)) {
                        nbtToJson(i, out);
                    }
                    out.endArray();
                    break;
                case 10:
                    out.beginObject();

                    for (Map.Entry i : (Set<Map.Entry>) ((Map) ObfuscationReflectionHelper.getPrivateValue(NBTTagCompound.class, (NBTTagCompound) tag, 0)).entrySet()) {
                        out.name((String) i.getKey());
                        nbtToJson((NBTBase) i.getValue(), out);
                    }

                    out.endObject();
                    break;
                case 11:
                    out.beginArray();
                    for (int b : ((NBTTagIntArray) tag).field_74749_a) {
                        out.value(b);
                    }
                    out.endArray();
                    break;
            }
            out.endObject();
        } catch (IOException ignored) {
        }
    }

    /**
     * Parses text produced by toString by wrapping it in braces, then adds each named entry to a
     * new compound, so an empty string gives an empty compound. Malformed JSON raises an
     * IOException, and the compound is then returned with only the entries read so far.
     */
    public static NBTTagCompound fromString(String s) {
        JsonReader in = new JsonReader(new StringReader("{" + s + "}"));
        NBTTagCompound tag = new NBTTagCompound();
        try {
            in.beginObject();
            while (in.hasNext())
                tag.func_74782_a(in.nextName(), jsonToNbt(in));
            in.endObject();
        } catch (IOException ignored) {
        }
        return tag;
    }

    /**
     * Reads one wrapper object and builds the matching tag with an empty name, since the enclosing
     * compound key or list position identifies it. The keys must come as "t" then "d"; any other
     * order, or an unknown id, throws a RuntimeException, while an IOException makes the method
     * return null.
     */
    public static NBTBase jsonToNbt(JsonReader in) {
        try {
            in.beginObject();

            if (!in.nextName().equals("t"))
                throw new RuntimeException("Data invalid");
            int id = in.nextInt();

            if (!in.nextName().equals("d"))
                throw new RuntimeException("Data invalid");

            NBTBase result;

            switch (id) {
                case 0:
                    in.nextNull();
                    result = new NBTTagEnd();
                    break;
                case 1:
                    // Values are read as int and then narrowed, so an out-of-range number wraps:
                    // 300 becomes (byte) 44.
                    result = new NBTTagByte("", (byte) in.nextInt());
                    break;
                case 2:
                    result = new NBTTagShort("", (short) in.nextInt());
                    break;
                case 3:
                    result = new NBTTagInt("", in.nextInt());
                    break;
                case 4:
                    result = new NBTTagLong("", in.nextLong());
                    break;
                case 5:
                    // The float is read as a double and narrowed, matching the number nbtToJson
                    // wrote.
                    result = new NBTTagFloat("", (float) in.nextDouble());
                    break;
                case 6:
                    result = new NBTTagDouble("", in.nextDouble());
                    break;
                case 7:
                    in.beginArray();
                    // The element count is unknown until the array ends, so values are buffered in
                    // a list and then copied into an array of exact size.
                    ArrayList<Byte> bytes = new ArrayList<>();
                    while (in.hasNext()) {
                        bytes.add((byte) in.nextInt());
                    }
                    in.endArray();
                    byte[] b = new byte[bytes.size()];
                    for (int i = 0; i < b.length; i++) {
                        b[i] = bytes.get(i);
                    }
                    result = new NBTTagByteArray("", b);
                    break;
                case 8:
                    result = new NBTTagString("", in.nextString());
                    break;
                case 9:
                    in.beginArray();
                    NBTTagList list = new NBTTagList();
                    while (in.hasNext()) {
                        // If a nested read returns null after an IOException, requireNonNull turns
                        // it into a NullPointerException instead of adding null to the list.
                        list.func_74742_a(Objects.requireNonNull(jsonToNbt(in)));
                    }
                    in.endArray();
                    result = list;
                    break;
                case 10:
                    in.beginObject();
                    NBTTagCompound tag = new NBTTagCompound();
                    while (in.hasNext())
                        tag.func_74782_a(in.nextName(), jsonToNbt(in));
                    in.endObject();
                    result = tag;
                    break;
                case 11:
                    in.beginArray();
                    ArrayList<Integer> ints = new ArrayList<>();
                    while (in.hasNext()) {
                        ints.add(in.nextInt());
                    }
                    in.endArray();
                    int[] arr = new int[ints.size()];
                    for (int i = 0; i < arr.length; i++) {
                        arr[i] = ints.get(i);
                    }
                    result = new NBTTagIntArray("", arr);
                    break;
                default:
                    throw new RuntimeException("Data invalid");
            }

            in.endObject();
            return result;
        } catch (IOException ignored) {
        }
        return null;
    }

}
