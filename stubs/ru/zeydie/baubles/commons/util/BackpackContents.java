package ru.zeydie.baubles.commons.util;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagByte;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/** Stand-in for Baubles' backpack contents, kept in the backpack stack's "Items" list. */
public class BackpackContents {

    public static ItemStack[] readAll(ItemStack backpack, int slotCount) {
        ItemStack[] stacks = new ItemStack[slotCount];
        NBTTagList items = backpack.func_77942_o() ? backpack.func_77978_p().func_74761_m("Items") : new NBTTagList();
        for (int i = 0; i < items.func_74745_c(); i++) {
            NBTTagCompound item = (NBTTagCompound) items.func_74743_b(i);
            int slot = ((NBTTagByte) item.func_74781_a("Slot")).field_74756_a;
            if (slot < slotCount) {
                stacks[slot] = ItemStack.func_77949_a((NBTTagCompound) item.func_74737_b());
            }
        }
        return stacks;
    }

    public static void writeAll(ItemStack backpack, ItemStack[] stacks) {
        NBTTagList items = new NBTTagList();
        for (int slot = 0; slot < stacks.length; slot++) {
            if (stacks[slot] != null) {
                NBTTagCompound item = stacks[slot].func_77946_l().func_77955_b(new NBTTagCompound());
                item.func_74782_a("Slot", new NBTTagByte("", (byte) slot));
                items.func_74742_a(item);
            }
        }
        if (!backpack.func_77942_o()) {
            backpack.func_77982_d(new NBTTagCompound());
        }
        backpack.func_77978_p().func_74782_a("Items", items);
    }
}
