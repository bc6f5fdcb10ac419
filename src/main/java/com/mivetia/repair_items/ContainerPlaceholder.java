/*
 * Container subclass adding no slots; its one override returns true for every player.
 */
package com.mivetia.repair_items;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;

public class ContainerPlaceholder extends Container {

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return true;
    }
}
