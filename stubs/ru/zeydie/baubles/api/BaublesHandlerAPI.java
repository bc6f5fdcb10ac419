package ru.zeydie.baubles.api;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

/** Stand-in for Baubles' API: one bauble inventory per player name, for both sides. */
public class BaublesHandlerAPI {
    private static final Map<String, InventoryBaubles> inventories = new HashMap<>();

    public static IInventory _getBaublesInventory(EntityPlayer player) {
        if (!inventories.containsKey(player.field_71092_bJ)) {
            inventories.put(player.field_71092_bJ, new InventoryBaubles());
        }
        return inventories.get(player.field_71092_bJ);
    }

    /** The worn baubles, indexed by BaubleType's slot. */
    public static class InventoryBaubles implements IInventory {
        public final ItemStack[] stacks = new ItemStack[BaubleType.values().length];

        public ItemStack func_70301_a(int slot) {
            return stacks[slot];
        }
    }
}
