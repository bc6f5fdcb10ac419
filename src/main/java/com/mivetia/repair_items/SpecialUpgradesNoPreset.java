/*
 * Holds special upgrades described by concrete ItemStacks and finds the first non-null entry whose
 * beforeItem matches a given stack through Utils.itemStackEqualsIgnoreDamage. It returns null when
 * nothing matches or the array is empty.
 */
package com.mivetia.repair_items;

import net.minecraft.item.ItemStack;

public class SpecialUpgradesNoPreset {

    public SpecialUpgradeNoPreset[] specialConfig = new SpecialUpgradeNoPreset[0];

    public SpecialUpgradeNoPreset getSpecialUpgrade(ItemStack stack) {

        for (SpecialUpgradeNoPreset cfg : specialConfig) {
            if (cfg == null) continue;
            // beforeItem is passed as the first argument, so its tag decides the match: a
            // beforeItem without a tag matches stacks with any tag.
            if (Utils.itemStackEqualsIgnoreDamage(cfg.beforeItem, stack)) {
                return cfg;
            }
        }

        return null;
    }

    public static class SpecialUpgradeNoPreset {
        public ItemStack beforeItem;
        public ItemStack afterItem;
        public ItemStack upgradeItem;
    }
}
