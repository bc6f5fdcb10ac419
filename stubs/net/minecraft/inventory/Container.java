package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;

/** Stand-in for the game's container, the server side of an open screen. */
public abstract class Container {
    public abstract boolean func_75145_c(EntityPlayer player);
}
