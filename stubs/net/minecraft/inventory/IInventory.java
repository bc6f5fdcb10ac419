package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

/** Stand-in for the game's inventory interface. */
public interface IInventory {
    ItemStack func_70301_a(int slot);
}
