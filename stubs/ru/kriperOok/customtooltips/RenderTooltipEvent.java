package ru.kriperOok.customtooltips;

import net.minecraft.item.ItemStack;
import net.minecraftforge.event.Event;

/** Stand-in for CustomTooltips' event, posted to draw a stack's tooltip at a scaled position. */
public class RenderTooltipEvent extends Event {
    public final ItemStack stack;
    public final int x;
    public final int y;

    public RenderTooltipEvent(ItemStack stack, int x, int y) {
        this.stack = stack;
        this.x = x;
        this.y = y;
    }
}
