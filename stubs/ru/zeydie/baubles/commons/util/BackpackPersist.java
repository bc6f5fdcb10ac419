package ru.zeydie.baubles.commons.util;

import net.minecraft.entity.player.EntityPlayer;

/** Stand-in for Baubles' saving: the contents already live in the worn backpack's tag, nothing else is saved. */
public class BackpackPersist {

    public static void save(EntityPlayer player) {
    }
}
