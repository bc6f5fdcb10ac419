package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;

/** Stand-in for the player's inventory: 36 main slots, 0-8 the hotbar. */
public class InventoryPlayer {
    public ItemStack[] field_70462_a = new ItemStack[36];
    public int field_70461_c;
}
