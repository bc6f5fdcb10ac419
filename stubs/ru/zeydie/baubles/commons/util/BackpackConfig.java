package ru.zeydie.baubles.commons.util;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.item.ItemStack;

/** Stand-in for Baubles' backpack config: which item ids are backpacks, and of what size. */
public class BackpackConfig {
    public static final Map<Integer, BackpackSize> sizes = new HashMap<>();

    public static BackpackSize getSize(ItemStack stack) {
        return sizes.get(stack.field_77993_c);
    }
}
