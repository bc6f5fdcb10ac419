/*
 * Tests how the server handles repair, salvage, upgrade, revision and item-map actions on a
 * player's inventory, driven through Host.act(slot, action, argument). Every test starts from an
 * empty inventory, zero levels, a fresh ContainerRepair as the open container, cleared packet
 * queues and an empty backpack bauble slot, so no test sees another's items. Results are read from
 * the server inventory, the player's level and the packets sent to the client, and once from the
 * client inventory after Client.toClient delivers them.
 */
package com.mivetia.repair_items;

import static com.mivetia.repair_items.Host.GOLD;
import static com.mivetia.repair_items.Host.PICKAXE;
import static com.mivetia.repair_items.Host.TOOL;
import static com.mivetia.repair_items.Host.act;
import static com.mivetia.repair_items.Host.lore;
import static example.DedicatedServer.stack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivetia.repair_items.SpecialUpgradesNoPreset.SpecialUpgradeNoPreset;
import com.mivetia.repair_items.server.ContainerRepair;
import com.mivetia.repair_items.server.ServerProxy;

import example.Client;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.zeydie.baubles.api.BaubleType;
import ru.zeydie.baubles.api.BaublesHandlerAPI;
import ru.zeydie.baubles.commons.util.BackpackConfig;
import ru.zeydie.baubles.commons.util.BackpackContents;
import ru.zeydie.baubles.commons.util.BackpackSize;

public class ActionsTest {
    private static ItemStack[] inv;

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        // Opens gui 0 on the client once for the whole class, before any packet is handed to it.
        Host.client.openGui(RepairItems.instance, 0, Host.client.field_70170_p, 0, 0, 0);
    }

    @Before
    public void openRepair() {
        inv = Host.player.field_71071_by.field_70462_a;
        Arrays.fill(inv, null);
        Host.player.field_71068_ca = 0;
        // Each test gets its own container, because action 99 with slot 0 is expected to replace
        // the open one, and a leftover container would hide that.
        Host.player.field_71070_bA = new ContainerRepair(Host.player);
        Host.player.field_71135_a.sent.clear();
        Host.client.field_71174_a.queued.clear();
        // Empties the worn backpack slot, so only the backpack test finds items there.
        baubles()[BaubleType.BACKPACK.getSlot()] = null;
    }

    private static ItemStack[] baubles() {
        // The server player's bauble inventory, cast so that its stack array can be written
        // directly.
        return ((BaublesHandlerAPI.InventoryBaubles) BaublesHandlerAPI._getBaublesInventory(Host.player)).stacks;
    }

    @Test
    public void repairTakesItemsAndLevelsAndTheClientGetsTheInventory() {
        inv[0] = stack(TOOL, 1, 100, "Require 4 Test");
        inv[1] = new ItemStack(GOLD, 5, 0);
        Host.player.field_71068_ca = 1;
        // With one level this repair leaves the tool at damage 100 and all 5 ingots in place, so a
        // lack of levels cancels the whole action.
        act(0, 0, 3);
        assertEquals(100, inv[0].func_77960_j());
        assertEquals(5, inv[1].field_77994_a);

        // 250 / 4 gives 63 a gold ingot: 2 of the 3 asked for cover damage 100, for 2 levels
        Host.player.field_71068_ca = 10;
        act(0, 0, 3);
        assertEquals(0, inv[0].func_77960_j());
        assertEquals(3, inv[1].field_77994_a);
        assertEquals(8, Host.player.field_71068_ca);
        // Delivers the packets the repair sent, so the client copy should show the repaired tool
        // with the same lore and 3 ingots.
        Client.toClient();
        ItemStack[] shown = Host.client.field_71071_by.field_70462_a;
        assertEquals(0, shown[0].func_77960_j());
        assertEquals(lore(inv[0]), lore(shown[0]));
        assertEquals(3, shown[1].field_77994_a);

        // Damage is set back to 100 but no gold is left, so the repair does nothing and the 8
        // levels stay unspent.
        inv[0].func_77964_b(100);
        inv[1] = null;
        act(0, 0, 2);
        assertEquals(100, inv[0].func_77960_j());
        assertEquals(8, Host.player.field_71068_ca);
    }

    @Test
    public void salvageTakesTheRequiredItemAndGivesByDurability() {
        // The lore asks for 8 of the test item and no gold is held, so salvage leaves the tool as
        // it is.
        inv[0] = stack(TOOL, 1, 50, "Require 8 Test");
        act(0, 1, 0);
        assertEquals(TOOL, inv[0].field_77993_c);

        // With 2 ingots held, salvage takes one of them as the required item; the comment below
        // gives what comes back.
        inv[1] = new ItemStack(GOLD, 2, 0);
        act(0, 1, 0);
        // 8 * 200 / 250 = 6 gold, 6 levels
        assertEquals(GOLD, inv[0].field_77993_c);
        assertEquals(6, inv[0].field_77994_a);
        assertEquals(1, inv[1].field_77994_a);
        assertEquals(6, Host.player.field_71068_ca);
    }

    @Test
    public void upgradeTriesNoPresetThenSpecialThenCommon() {
        SpecialUpgradeNoPreset entry = new SpecialUpgradeNoPreset();
        entry.beforeItem = stack(TOOL, 1, 0, "Old");
        entry.upgradeItem = new ItemStack(GOLD, 2, 0);
        entry.afterItem = stack(TOOL, 1, 0, "Бонус от 5 до 6 урона", "от 7 до 8, от 1 до 2");
        ServerProxy.additionalConfig.specialConfig = new SpecialUpgradeNoPreset[] {entry};
        inv[0] = stack(TOOL, 1, 30, "Old");
        inv[1] = new ItemStack(GOLD, 3, 0);
        // The no-preset entry matches first: 2 of the 3 ingots go and the lore is rewritten from
        // the entry's after item.
        act(0, 2, 0);
        assertEquals(Arrays.asList("Бонус 5 урона", "7, от 1 до 2"), lore(inv[0]));
        // The entry's own after item keeps its original text, so the result has to be built on a
        // copy.
        assertEquals("от 7 до 8, от 1 до 2", lore(entry.afterItem).get(1));
        assertEquals(1, inv[1].field_77994_a);

        // No special entry has a pickaxe as its before item, so the next rule applies: it turns
        // the pickaxe into gold and takes the last ingot.
        inv[0] = new ItemStack(PICKAXE, 1, 5);
        act(0, 2, 0);
        assertEquals(GOLD, inv[0].field_77993_c);
        assertNull(inv[1]);

        // Three lore steps for the first common upgrade. The first act fails because slot 1 is
        // empty. Each later act raises the counter line by one, and the third replaces the lore
        // and leaves enchantment levels that sum to 3.
        ServerProxy.config.upgradeCommonConfig[0].loresteps = 3;
        inv[0] = stack(TOOL, 1, 0, "Test lore before", "Require 1 Test");
        act(0, 2, 0);
        assertEquals(Arrays.asList("Test lore before", "Require 1 Test"), lore(inv[0]));
        inv[1] = new ItemStack(GOLD, 3, 0);
        act(0, 2, 0);
        assertEquals(Arrays.asList("Test lore before", "Доступно улучшений [1/3]", "Require 1 Test"), lore(inv[0]));
        act(0, 2, 0);
        assertEquals(Arrays.asList("Test lore before", "Доступно улучшений [2/3]", "Require 1 Test"), lore(inv[0]));
        act(0, 2, 0);
        assertEquals(Arrays.asList("Test lore result", "Require 1 Test"), lore(inv[0]));
        // Adds the lvl values of the first two entries in the stack's enchantment list.
        assertEquals(3, ((NBTTagCompound) inv[0].func_77986_q().func_74743_b(0)).func_74765_d("lvl") + ((NBTTagCompound) inv[0].func_77986_q().func_74743_b(1)).func_74765_d("lvl"));
        assertNull(inv[1]);
    }

    @Test
    public void revisionCheckAndItemStackMap() throws Exception {
        inv[0] = stack(TOOL, 1, 0, "Require 4 Test");
        Container opened = Host.player.field_71070_bA;
        // With action 99 the slot carries the client's revision. The current ServerProxy.revId
        // gets no reply, -1 gets one packet, and 0 gets a second packet and a new open container.
        act(ServerProxy.revId, 99, 0);
        assertTrue(Host.player.field_71135_a.sent.isEmpty());
        act(-1, 99, 0);
        assertEquals(1, Host.player.field_71135_a.sent.size());
        act(0, 99, 0);
        assertNotSame(opened, Host.player.field_71070_bA);
        assertEquals(2, Host.player.field_71135_a.sent.size());

        Host.player.field_71135_a.sent.clear();
        // Action 999 answers with one packet, read here field by field: two ints, the gold ingot's
        // key as id:meta, then a byte.
        act(0, 999, 0);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Host.player.field_71135_a.sent.get(0).field_73629_c));
        assertEquals(4, in.readInt());
        assertEquals(1, in.readInt());
        assertEquals("266:0", in.readUTF());
        assertEquals(10, in.readByte());
    }

    @Test
    public void itemsAreAlsoTakenFromTheWornBackpack() {
        // Gives the backpack item a size in the backpack config before any contents are written to
        // it.
        BackpackConfig.sizes.put(Host.BACKPACK, BackpackSize.SMALL);
        ItemStack backpack = new ItemStack(Host.BACKPACK, 1, 0);
        BackpackContents.writeAll(backpack, new ItemStack[] {null, new ItemStack(GOLD, 3, 0)});
        baubles()[BaubleType.BACKPACK.getSlot()] = backpack;
        inv[0] = stack(TOOL, 1, 100, "Require 4 Test");
        inv[1] = new ItemStack(GOLD, 1, 0);
        Host.player.field_71068_ca = 10;
        // Two ingots are asked for with one in the hotbar and 3 in the backpack. Both sources give
        // one, leaving the hotbar slot empty and 2 in the backpack.
        act(0, 0, 2);
        assertEquals(0, inv[0].func_77960_j());
        assertNull(inv[1]);
        assertEquals(2, BackpackContents.readAll(backpack, 9)[1].field_77994_a);
    }
}
