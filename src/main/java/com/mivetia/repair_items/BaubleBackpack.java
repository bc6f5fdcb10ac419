package com.mivetia.repair_items;

import cpw.mods.fml.common.Loader;

import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Reads and writes the contents of the backpack worn in the Baubles backpack slot.
 * <p>
 * Standalone: <b>every</b> access is by reflection. If Baubles is
 * absent (or any reflective lookup fails), {@link #available()} is false and
 * nothing is ever referenced. Stacks are read/written via
 * {@code BackpackContents}.
 */
public final class BaubleBackpack {
    private BaubleBackpack() {
    }

    private static boolean initDone;
    private static boolean ok;

    private static int backpackSlot = -1;
    private static Method mGetInv; // BaublesHandlerAPI._getBaublesInventory(EntityPlayer) -> inventory
    private static Method mGetSize; // BackpackConfig.getSize(ItemStack) -> BackpackSize
    private static Method mSlotCount; // BackpackSize.getSlotCount() -> int
    private static Method mSizeId; // BackpackSize.getId() -> String
    private static Method mReadAll; // BackpackContents.readAll(backpack, slotCount) -> ItemStack[]
    private static Method mWriteAll; // BackpackContents.writeAll(backpack, ItemStack[]) -> void
    private static Method mResync;
    private static boolean resyncResolved;
    private static Method mPersist;
    private static boolean persistResolved;

    private static synchronized void init() {
        if (initDone) return;
        initDone = true;
        try {
            if (!Loader.isModLoaded("Baubles")) return;
            Class<?> baubleType = Class.forName("ru.zeydie.baubles.api.BaubleType");
            Object backpack = baubleType.getMethod("getValue", String.class).invoke(null, "BACKPACK");
            if (backpack == null) return;
            backpackSlot = ((Number) baubleType.getMethod("getSlot").invoke(backpack)).intValue();

            mGetInv = Class.forName("ru.zeydie.baubles.api.BaublesHandlerAPI")
                    .getMethod("_getBaublesInventory", EntityPlayer.class);

            Class<?> cfg = Class.forName("ru.zeydie.baubles.commons.util.BackpackConfig");
            mGetSize = cfg.getMethod("getSize", ItemStack.class);
            Class<?> sizeType = Class.forName("ru.zeydie.baubles.commons.util.BackpackSize");
            mSlotCount = sizeType.getMethod("getSlotCount");
            mSizeId = sizeType.getMethod("getId");

            Class<?> contentsType = Class.forName("ru.zeydie.baubles.commons.util.BackpackContents");
            mReadAll = contentsType.getMethod("readAll", ItemStack.class, int.class);
            mWriteAll = contentsType.getMethod("writeAll", ItemStack.class, ItemStack[].class);

            ok = true;
        } catch (Throwable t) {
            ok = false;
            System.out.println("[BaubleBackpack] baubles integration disabled: " + t);
        }
    }

    /** True iff the installed Baubles exposes every method this needs. */
    public static boolean available() {
        init();
        return ok;
    }

    private static ItemStack equipped(EntityPlayer player) {
        try {
            Object inv = mGetInv.invoke(null, player);
            return inv instanceof IInventory ? ((IInventory) inv).func_70301_a(backpackSlot) : null;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Object size(ItemStack backpack) {
        try {
            return backpack == null ? null : mGetSize.invoke(null, backpack);
        } catch (Throwable t) {
            return null;
        }
    }

    /** Wearable backpack slots (null = none equipped, or reflection failed). */
    public static ItemStack[] read(EntityPlayer player) {
        if (!available() || player == null) return null;
        ItemStack backpack = equipped(player);
        Object backpackSize = size(backpack);
        if (backpackSize == null) return null;
        try {
            int count = ((Number) mSlotCount.invoke(backpackSize)).intValue();
            ItemStack[] stacks = (ItemStack[]) mReadAll.invoke(null, backpack, count);
            // Strip the BigCount tag from every stack read.
            if (stacks != null) {
                for (ItemStack s : stacks) stripBigCount(s);
            }
            return stacks;
        } catch (Throwable t) {
            return null;
        }
    }

    private static void stripBigCount(ItemStack stack) {
        if (stack != null && stack.func_77942_o() && stack.func_77978_p().func_74764_b(BIG_COUNT_TAG)) {
            stack.func_77978_p().func_82580_o(BIG_COUNT_TAG);
        }
    }

    /** Equipped backpack's size id, or null if unavailable. */
    public static String sizeId(EntityPlayer player) {
        if (!available() || player == null) return null;
        Object backpackSize = size(equipped(player));
        if (backpackSize == null) return null;
        try {
            return (String) mSizeId.invoke(backpackSize);
        } catch (Throwable t) {
            return null;
        }
    }

    /** Write wearable backpack contents (order = same read()). Guarded: only equipped bauble, non-client. */
    public static void write(EntityPlayer player, ItemStack[] contents) {
        if (!available() || player == null || contents == null) {
            System.out.println("[BaubleBackpack] write skipped: baubles unavailable or no contents");
            return;
        }
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            System.out.println("[BaubleBackpack] write skipped: called on a client world");
            return;
        }
        ItemStack backpack = equipped(player);
        if (backpack == null) {
            System.out.println("[BaubleBackpack] write skipped: no backpack equipped");
            return;
        }
        try {
            mWriteAll.invoke(null, backpack, contents);
        } catch (Throwable t) {
            System.out.println("[BaubleBackpack] writeAll failed: " + t);
            return;
        }
        // Save the backpack through Baubles' own persistence.
        persist(player);
        // Push the bauble inventory to the player so the client sees the new contents.
        resync(player);
    }

    private static final String BIG_COUNT_TAG = "BigCount";

    /** Persist the backpack for the player (reflective, guarded). */
    private static void persist(EntityPlayer player) {
        try {
            if (!persistResolved) {
                persistResolved = true;
                mPersist = Class.forName("ru.zeydie.baubles.commons.util.BackpackPersist")
                        .getMethod("save", EntityPlayer.class);
            }
            if (mPersist != null) mPersist.invoke(null, player);
        } catch (Throwable t) {
            System.out.println("[BaubleBackpack] persist failed: " + t);
        }
    }

    /**
     * Equality of item id, damage and tag, where the tags' own names and the BigCount entry
     * are ignored.
     */
    public static boolean sameItemIgnoringTagName(ItemStack first, ItemStack second) {
        if (first == null || second == null) return false;
        if (first.field_77993_c != second.field_77993_c || first.func_77960_j() != second.func_77960_j()) return false;
        NBTTagCompound firstTag = first.func_77942_o() ? first.func_77978_p() : null;
        NBTTagCompound secondTag = second.func_77942_o() ? second.func_77978_p() : null;
        if (firstTag == null && secondTag == null) return true;
        if (firstTag == null || secondTag == null) return false;
        return unnamed(firstTag).equals(unnamed(secondTag));
    }

    /** A copy of the tag with its name blanked and the BigCount entry removed. */
    private static NBTTagCompound unnamed(NBTTagCompound tag) {
        NBTTagCompound copy = (NBTTagCompound) tag.func_74737_b();
        copy.func_74738_o(""); // tag name
        copy.func_82580_o(BIG_COUNT_TAG);
        return copy;
    }

    /**
     * Server -> client: push the whole bauble inventory to {@code player} (Baubles' own packet).
     * Reflective so it is a no-op when Baubles is absent or the sender's name/shape changed.
     */
    private static void resync(EntityPlayer player) {
        try {
            if (!resyncResolved) {
                resyncResolved = true;
                mResync = Class.forName("ru.zeydie.baubles.server.packets.senders.PacketSenderServer")
                        .getMethod("sendBaubleInventory", EntityPlayer.class);
            }
            if (mResync != null) mResync.invoke(null, player);
        } catch (Throwable ignored) {
            // best-effort
        }
    }
}
