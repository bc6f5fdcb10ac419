/*
 * Bundles a Config, a SpecialUpgradesNoPreset, named preset item stacks and a revision number into
 * one message; unlike ItemAction it is not Serializable.
 */
package com.mivetia.repair_items.messages;

import com.mivetia.repair_items.Config;
import com.mivetia.repair_items.SpecialUpgradesNoPreset;

import java.util.Map;

import net.minecraft.item.ItemStack;

public class RepairInit {
	public Config config;
	public SpecialUpgradesNoPreset additionalConfig;
	public Map<String, ItemStack> presets;
	public int revId;

	public RepairInit(Config config,
			SpecialUpgradesNoPreset additionalConfig,
			Map<String, ItemStack> presets, int revId) {
		this.config = config;
		this.additionalConfig = additionalConfig;
		// Stores the caller's map by reference, so later changes to it show here.
		this.presets = presets;
		this.revId = revId;
	}
}
