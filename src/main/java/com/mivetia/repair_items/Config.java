/*
 * Holds the configurable rules for repairing, salvaging and upgrading items, and finds the rule
 * that applies to a given stack. Repair and salvage rules match when a regex built from findword
 * is found in one of the stack's lore lines. Common upgrades match when every identifier equals
 * some lore line exactly, and special upgrades match against a preset stack. Each lookup returns
 * the first matching entry in array order, or null. Regex patterns are compiled on first use and
 * cached in transient fields, so serialization skips them.
 */
package com.mivetia.repair_items;

import com.mivetia.repair_items.server.ServerProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

public class Config {

    /**
     * Each array starts with one sample entry; lookups skip null entries.
     */
    public RepairConfig[] repairConfig = new RepairConfig[] {new RepairConfig()};

    public SalvationConfig[] salvationConfig = new SalvationConfig[] {new SalvationConfig()};

    public CommonUpgrades[] upgradeCommonConfig = new CommonUpgrades[] {new CommonUpgrades()};

    public SpecialUpgrades[] upgradeSpecialConfig = new SpecialUpgrades[] {new SpecialUpgrades()};

    public String needLevels = "Требуемый опыт %s уровней";
    public String giveLevels = "Получаемый опыт %s уровней";
    public String notEnoughXp = "Недостаточно опыта";
    public String notEnoughItems = "Недостаточно предметов";
    /**
     * The named groups capture a signed range, so "от -3 до 5" yields from = -3 and to = 5, with
     * all holding the whole phrase.
     */
    public String fromTo = "(?<all>от (?<from>[+\\-]?[0-9]+) до (?<to>[+\\-]?[0-9]+))";
    private transient Pattern fromToPattern;

    /**
     * The pattern is cached on first call, so changing fromTo afterwards has no effect on this
     * instance.
     */
    public Pattern getFromToPattern() {
        if (this.fromToPattern == null) {
            this.fromToPattern = Pattern.compile(this.fromTo);
        }
        return this.fromToPattern;
    }

    /**
     * The first match wins, so when several findwords match the same lore, array order decides.
     */
    public RepairConfig getRepair(ItemStack stack) {
        for (RepairConfig i : this.repairConfig) {
            if (i != null && i.matched(stack)) {
                return i;
            }
        }
        return null;
    }

    public SalvationConfig getSalvation(ItemStack stack) {
        for (SalvationConfig i : this.salvationConfig) {
            if (i != null && i.matched(stack)) {
                return i;
            }
        }
        return null;
    }

    public CommonUpgrades getCommonUpgrade(ItemStack stack) {
        // A stack without NBT can carry no lore and never matches; a missing display tag or Lore
        // list reads as empty.
        if (!stack.func_77942_o()) return null;
        nextConfig:
        for (CommonUpgrades cfg : this.upgradeCommonConfig) {
            if (cfg != null) {
                NBTTagList lore = stack.func_77978_p().func_74775_l("display").func_74761_m("Lore");
                nextIdentifier:
                for (String identifier : cfg.loreIdentifier) {
                    for (int loreIndex = 0; loreIndex < lore.func_74745_c(); loreIndex++) {
                        if (((NBTTagString) lore.func_74743_b(loreIndex)).field_74751_a.equals(identifier)) {
                            continue nextIdentifier;
                        }
                    }
                    continue nextConfig;
                }
                return cfg;
            }
        }
        return null;
    }

    public SpecialUpgrades getSpecialUpgrade(ItemStack stack) {
        for (SpecialUpgrades specialUpgrade : this.upgradeSpecialConfig) {
            // Compared ignoring damage against the preset stack that beforeItem names.
            if (specialUpgrade != null && Utils.itemStackEqualsIgnoreDamage(
                    ServerProxy.getPresetStack(specialUpgrade.beforeItem),
                    stack
            )) {
                return specialUpgrade;
            }
        }
        return null;
    }

    public static class SalvationConfig {
        public String requiredItem = "266:0";
        public String resultItem = "266:0";
        public String findword = "Require %amount% Test";
        public transient Pattern pattern;
        public float expValue = 1f;

        public Pattern getPattern() {
            // %amount% becomes a named digit group, so the default turns into "Require
            // (?<amount>[0-9]+) Test" and matches the lore line "Require 12 Test"; the rest of
            // findword is read as regex syntax.
            if (this.pattern == null) this.pattern = Pattern.compile(this.findword.replace("%amount%", "(?<amount>[0-9]+)"));
            return this.pattern;
        }

        public boolean matched(ItemStack item) {
            if (!item.func_77942_o()) return false;
            NBTTagList lore = item.func_77978_p().func_74775_l("display").func_74761_m("Lore");
            for (int i = 0; i < lore.func_74745_c(); i++) {
                // Uses find, not matches, so the phrase may sit anywhere inside a lore line.
                if (this.getPattern().matcher(((NBTTagString) lore.func_74743_b(i)).field_74751_a).find()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the amount from the first matching lore line, e.g. 12 for "Require 12 Test", or
         * 0 if none matches; a digit run too large for int makes parseInt throw.
         */
        public int get(ItemStack item) {
            if (!item.func_77942_o()) return 0;
            NBTTagList lore = item.func_77978_p().func_74775_l("display").func_74761_m("Lore");
            Matcher matcher;
            for (int i = 0; i < lore.func_74745_c(); i++) {
                if ((matcher = this.getPattern().matcher(((NBTTagString) lore.func_74743_b(i)).field_74751_a)).find()) {
                    return Integer.parseInt(matcher.group("amount"));
                }
            }
            return 0;
        }
    }

    /**
     * Uses the same lore-matching and amount logic as SalvationConfig, but names a single repair
     * item.
     */
    public static class RepairConfig {
        public String repairItem = "266:0";
        public String findword = "Require %amount% Test";
        public transient Pattern pattern;
        public float expValue = 1f;

        public Pattern getPattern() {
            if (this.pattern == null) this.pattern = Pattern.compile(this.findword.replace("%amount%", "(?<amount>[0-9]+)"));
            return this.pattern;
        }

        public boolean matched(ItemStack item) {
            if (!item.func_77942_o()) return false;
            NBTTagList lore = item.func_77978_p().func_74775_l("display").func_74761_m("Lore");
            for (int i = 0; i < lore.func_74745_c(); i++) {
                if (this.getPattern().matcher(((NBTTagString) lore.func_74743_b(i)).field_74751_a).find()) {
                    return true;
                }
            }
            return false;
        }

        public int get(ItemStack item) {
            if (!item.func_77942_o()) return 0;
            NBTTagList lore = item.func_77978_p().func_74775_l("display").func_74761_m("Lore");
            Matcher matcher;
            for (int i = 0; i < lore.func_74745_c(); i++) {
                if ((matcher = this.getPattern().matcher(((NBTTagString) lore.func_74743_b(i)).field_74751_a)).find()) {
                    return Integer.parseInt(matcher.group("amount"));
                }
            }
            return 0;
        }
    }

    public static class CommonUpgrades {
        public String upgradeItem = "266:0";
        public String[] loreIdentifier = new String[] {"Test lore before"};
        public String loreResult = "Test lore result";
        public int loresteps = 1;
        /**
         * Maps an enchantment id to a level change, which may be negative.
         */
        public Map<Integer, Integer> enchants = new HashMap<>();

        {
            this.enchants.put(10, 1);
            this.enchants.put(11, -1);
        }

        /**
         * Works on a copy, so the input stack is left unchanged; the enchant changes are applied
         * on every step, before the lore is touched.
         */
        public ItemStack getResultStack(ItemStack input) {
            ItemStack stack = input.func_77946_l();
            if (!stack.func_77942_o()) stack.func_77982_d(new NBTTagCompound());
            if (!stack.func_77978_p().func_74764_b("ench")) stack.func_77978_p().func_74782_a("ench", new NBTTagList());

            NBTTagList list = stack.func_77986_q();
            short id, level;
            NBTTagCompound newEnchant;
            nextEnchant:
            for (Map.Entry<Integer, Integer> ench : this.enchants.entrySet()) {
                for (int enchIndex = 0; enchIndex < list.func_74745_c(); enchIndex++) {
                    id = ((NBTTagCompound) list.func_74743_b(enchIndex)).func_74765_d("id");
                    level = ((NBTTagCompound) list.func_74743_b(enchIndex)).func_74765_d("lvl");
                    // An existing level moves by the delta and is clamped at 0: level 3 with -1
                    // gives 2, and level 0 with -1 stays 0.
                    if (id == ench.getKey()) {
                        ((NBTTagCompound) list.func_74743_b(enchIndex)).func_74777_a("lvl", (short) Math.max(level + ench.getValue(), 0));
                        continue nextEnchant;
                    }
                }
                // An enchant not yet present is appended with the delta as its level, clamped at
                // 0, so a negative delta adds an entry at level 0.
                newEnchant = new NBTTagCompound();
                newEnchant.func_74777_a("id", ench.getKey().shortValue());
                newEnchant.func_74777_a("lvl", (short) Math.max(ench.getValue().shortValue(), 0));
                list.func_74742_a(newEnchant);
            }

            NBTTagCompound display = stack.func_77978_p().func_74775_l("display");
            NBTTagList lore = display.func_74761_m("Lore");

            int currentUpgrades = Utils.getCurrentUpgrades(stack);
            // While steps remain, only the progress line changes; with loresteps 3, a stack at 0
            // gets [1/3], one at 1 gets [2/3], and one at 2 takes the final branch below. With
            // loresteps 1 every call is final.
            if (currentUpgrades + 1 < this.loresteps) {
                for (int loreIndex = 0; loreIndex < lore.func_74745_c(); loreIndex++) {
                    if (Utils.currentUpgrades.matcher(((NBTTagString) lore.func_74743_b(loreIndex)).field_74751_a).find()) {
                        ((NBTTagString) lore.func_74743_b(loreIndex)).field_74751_a = "Доступно улучшений [" + (currentUpgrades + 1) + "/" + this.loresteps + "]";
                        return stack;
                    }
                }
                // With no counter line yet, "[1/n]" is placed right after the line equal to the
                // last identifier by taking off the lines below it, appending the counter, then
                // re-appending them in their old order.
                for (int i = 0; i < lore.func_74745_c(); i++) {
                    if (((NBTTagString) lore.func_74743_b(i)).field_74751_a.equals(this.loreIdentifier[this.loreIdentifier.length - 1])) {
                        ArrayList<NBTBase> removed = new ArrayList<>();
                        while (lore.func_74745_c() > i + 1) {
                            removed.add(lore.func_74744_a(i + 1));
                        }
                        lore.func_74742_a(new NBTTagString("", "Доступно улучшений [1/" + this.loresteps + "]"));
                        while (!removed.isEmpty()) {
                            lore.func_74742_a(removed.remove(0));
                        }
                        return stack;
                    }
                }
                // If the last identifier is not in the lore either, the counter goes at the end.
                lore.func_74742_a(new NBTTagString("", "Доступно улучшений [1/" + this.loresteps + "]"));
                return stack;
            }
            // Walks backwards so each removal cannot shift lines not yet checked.
            for (int loreIndex = lore.func_74745_c() - 1; loreIndex >= 0; loreIndex--) {
                if (Utils.currentUpgrades.matcher(((NBTTagString) lore.func_74743_b(loreIndex)).field_74751_a).find()) {
                    lore.func_74744_a(loreIndex);
                }
            }
            // Only the first line equal to loreIdentifier[0] becomes loreResult; lines matching
            // the other identifiers stay.
            if (this.loreIdentifier.length > 0) {
                for (int loreIndex = 0; loreIndex < lore.func_74745_c(); loreIndex++) {
                    if (((NBTTagString) lore.func_74743_b(loreIndex)).field_74751_a.equals(this.loreIdentifier[0])) {
                        ((NBTTagString) lore.func_74743_b(loreIndex)).field_74751_a = this.loreResult;
                        return stack;
                    }
                }
            }
            return stack;
        }
    }

    public static class SpecialUpgrades {
        public String beforeItem = "270:0";
        public String afterItem = "266:0";
        public String upgradeItem = "266:0";
    }

}
