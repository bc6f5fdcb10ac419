/*
 * Static helpers for item stacks held in plain ItemStack arrays: matching, counting, removing and
 * adding items, reading an upgrade count from lore text, and ceiling division. The count, consume,
 * free-space and give helpers match slots through itemStackEquals, so item, func_77960_j and tag
 * must agree.
 */
package com.mivetia.repair_items;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

public class Utils {

    /**
     * Captures the first number of a "[step/total]" pair that follows the fixed prefix text; the
     * total is not captured.
     */
    public static Pattern currentUpgrades = Pattern.compile("Доступно улучшений \\[(?<step>[0-9]+)\\/[0-9]+\\]");

    /**
     * Returns 0 when func_77942_o is false or no lore line matches. Otherwise it returns the step
     * number from the first matching line of the display compound's Lore list.
     */
    public static int getCurrentUpgrades(ItemStack item) {

        if (!item.func_77942_o()) {
            return 0;
        }

        NBTTagList lore = item.func_77978_p().func_74775_l("display").func_74761_m("Lore");

        for (int i = 0; i < lore.func_74745_c(); i++) {
            Matcher matcher = currentUpgrades.matcher(((NBTTagString)lore.func_74743_b(i)).field_74751_a);
            if (matcher.find()) {
                return Integer.parseInt(matcher.group("step"));
            }
        }

        return 0;
    }

    public static int countItemStack(ItemStack stack, ItemStack[] inv) {
        int ret = 0;
        for (ItemStack invStack : inv) {
            if (itemStackEquals(stack, invStack)) {
                ret += invStack.field_77994_a;
            }
        }
        return ret;
    }

    /**
     * Removes up to count matching items in slot order and sets a slot to null when it reaches
     * zero. With fewer matching items than count, every matching item is taken and the shortfall
     * is not reported.
     */
    public static void consumeItemStack(ItemStack stack, ItemStack[] inv, int count) {

        for (int i = 0; i < inv.length && count > 0; i++) {
            ItemStack invStack = inv[i];
            if (itemStackEquals(stack, invStack)) {
                int consume = Math.min(count, invStack.field_77994_a);
                invStack.field_77994_a -= consume;
                count -= consume;
                if (invStack.field_77994_a <= 0) {
                    inv[i] = null;
                }
            }
        }

    }

    /**
     * An empty slot adds a full func_77976_d of room, and a matching slot adds what it lacks. With
     * a limit of 64, two empty slots and one matching stack of 10 give 64 + 64 + 54 = 182.
     */
    public static boolean hasFreeSpace(ItemStack stack, ItemStack[] inv, int count) {
        int freeSpace = 0;
        for (ItemStack invStack : inv) {
            if(invStack == null){
                freeSpace += stack.func_77976_d();
            } else if (itemStackEquals(stack, invStack)) {
                freeSpace += stack.func_77976_d() - invStack.field_77994_a;
            }
        }
        return freeSpace >= count;
    }

    /**
     * Fills slots in index order, putting copies into empty slots and topping up matching ones.
     * For example, count 100 with limit 64 puts 64 into an empty slot 0, and the remaining 36 go
     * to the next slot that has room. Any count left when the slots run out is not returned.
     */
    public static void giveStacks(ItemStack stack, ItemStack[] inv, int count) {
        for (int i = 0; i < inv.length && count > 0; i++) {
            ItemStack invStack = inv[i];
            if (invStack == null) {
                ItemStack copy = stack.func_77946_l();
                copy.field_77994_a = Math.min(stack.func_77976_d(), count);
                count -= copy.field_77994_a;
                inv[i] = copy;
            } else if (itemStackEquals(stack, invStack)) {
                int items = Math.min(stack.func_77976_d() - invStack.field_77994_a, count);
                invStack.field_77994_a += items;
                count -= items;
            }
        }
    }

    /**
     * The check is asymmetric: when a has no tag, b's tag is ignored, but when a has one, b must
     * carry an equal one.
     */
    public static boolean itemStackEquals(ItemStack a, ItemStack b) {
        if (a == null || b == null || b.func_77973_b() != a.func_77973_b() || b.func_77960_j() != a.func_77960_j())
            return false;
        if (!a.func_77942_o())
            return true;
        return b.func_77942_o() && b.func_77978_p().equals(a.func_77978_p());
    }

    public static boolean itemStackEqualsIgnoreDamage(ItemStack a, ItemStack b) {
        // && binds tighter than ||, so func_77960_j is compared only when b.func_77958_k() is 0;
        // otherwise the two values may differ.
        if (a == null || b == null || b.func_77973_b() != a.func_77973_b() || b.func_77958_k() == 0 && b.func_77960_j() != a.func_77960_j())
            return false;
        if (!a.func_77942_o())
            return true;
        return b.func_77942_o() && b.func_77978_p().equals(a.func_77978_p());
    }

    /**
     * Rounds up for a positive div, e.g. (7 + 3 - 1) / 3 = 3. The sum num + div - 1 can overflow
     * near Integer.MAX_VALUE.
     */
    public static int ceilDiv(int num, int div) {
        return (num + div - 1) / div;
    }

    /**
     * Builds a fresh stack from the item id, count and func_77960_j only, so the tag is dropped.
     */
    public static ItemStack stripTag(ItemStack stack) {
        return new ItemStack(stack.field_77993_c, stack.field_77994_a, stack.func_77960_j());
    }
}
