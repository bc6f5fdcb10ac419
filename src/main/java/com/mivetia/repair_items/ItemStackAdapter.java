/*
 * Gson adapter that stores a stack as one JSON string, the NbtJsonUtil text of the NBT the stack
 * writes into a fresh compound, and rebuilds the stack from that text on read. A JSON null and a
 * null stack map to each other in both directions.
 */
package com.mivetia.repair_items;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Writes a stack as the NbtJsonUtil string of its NBT, and reads it back. Null stays null.
 */
public class ItemStackAdapter extends TypeAdapter<ItemStack> {

    @Override
    public void write(JsonWriter out, ItemStack stack) throws IOException {
        if (stack == null) {
            out.nullValue();
        } else {
            out.value(NbtJsonUtil.toString(stack.func_77955_b(new NBTTagCompound())));
        }
    }

    @Override
    public ItemStack read(JsonReader in) throws IOException {
        // The null token has to be consumed with nextNull; otherwise the reader stays on it and
        // the next read in the enclosing object fails.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return ItemStack.func_77949_a(NbtJsonUtil.fromString(in.nextString()));
    }
}
