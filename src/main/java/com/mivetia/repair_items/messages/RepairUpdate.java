/*
 * Wraps an item stack array, kept by reference, as one message.
 */
package com.mivetia.repair_items.messages;

import net.minecraft.item.ItemStack;

public class RepairUpdate {
	public ItemStack[] inventory;

	public RepairUpdate(ItemStack[] inventory) {
		this.inventory = inventory;
	}
}
