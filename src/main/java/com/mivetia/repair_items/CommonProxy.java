/*
 * Abstract base: subclasses must supply GUI data pushing and container lookup by id.
 */
package com.mivetia.repair_items;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;

public abstract class CommonProxy {
    
    public abstract void pushGuiData(Object data, EntityPlayer player);
    
    public abstract Container getContainer(int id, EntityPlayer player);
    
    public void postInit() {}
    
    /**
     * Default ignores the stack, treating every item as configured.
     */
    public boolean hasConfig(ItemStack stack) {
        return true;
    }
}
