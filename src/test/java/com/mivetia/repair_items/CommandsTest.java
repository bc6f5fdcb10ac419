/*
 * Tests the chat commands that edit and reload the config files. Each runs as the host's player
 * through the server's command manager, and the reply lines are read from the player's chat.
 * /enchadd and /enchdel take an entry from hotbar slots 0 to 2 (before item, upgrade item, after
 * item), save special_no_preset_config.json and change ServerProxy.revId. /enchdelall drops the
 * entries holding slot 0's item as before or upgrade item. /repairitems reload rereads both files
 * and sends every player one packet. Each test starts with no special entries in memory, but the
 * files persist across tests.
 */
package com.mivetia.repair_items;

import static com.mivetia.repair_items.Host.GOLD;
import static com.mivetia.repair_items.Host.TOOL;
import static example.DedicatedServer.stack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.mivetia.repair_items.SpecialUpgradesNoPreset.SpecialUpgradeNoPreset;
import com.mivetia.repair_items.server.ServerProxy;

import example.DedicatedServer;

import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class CommandsTest {
    private static ItemStack[] hotbar;
    /**
     * Three tools told apart only by their lore; A also has damage 3.
     */
    private static final ItemStack A = stack(TOOL, 1, 3, "A"), B = stack(TOOL, 1, 0, "B"), C = stack(TOOL, 1, 0, "C");

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        hotbar = Host.player.field_71071_by.field_70462_a;
    }

    @Before
    public void emptyConfig() {
        // Starts each test with an empty special list in memory, so saved() holds only what this
        // test adds.
        ServerProxy.additionalConfig.specialConfig = new SpecialUpgradeNoPreset[0];
    }

    private static List<String> run(String line) {
        Host.player.chat.clear();
        Host.server.func_71187_D().func_71556_a(Host.player, line);
        // Copies the chat, because the next call to run clears it.
        return new ArrayList<>(Host.player.chat);
    }

    private static void hold(ItemStack... stacks) {
        for (int i = 0; i < 3; i++) {
            // Stores copies, so A, B and C keep their declared values whatever the commands do to
            // the hotbar.
            hotbar[i] = stacks[i] == null ? null : stacks[i].func_77946_l();
        }
    }

    private static SpecialUpgradeNoPreset[] saved() throws Exception {
        return RepairItems.gson.fromJson(new FileReader("special_no_preset_config.json"), SpecialUpgradesNoPreset.class).specialConfig;
    }

    @Test
    public void enchaddSavesTheHotbarAndEnchdelRemovesIt() throws Exception {
        hold(A, new ItemStack(GOLD, 2, 0), B);
        // Set to zero so the assert after the command shows that a new revision was set.
        ServerProxy.revId = 0;
        assertEquals(Arrays.asList("§aПредмет добавлен"), run("/enchadd"));
        assertTrue(ServerProxy.revId != 0);
        assertTrue(Utils.itemStackEquals(A, saved()[0].beforeItem));
        assertTrue(Utils.itemStackEquals(B, saved()[0].afterItem));
        assertEquals(2, saved()[0].upgradeItem.field_77994_a);

        // With the upgrade slot empty the command refuses, and the file still holds one entry.
        hotbar[1] = null;
        assertEquals(Arrays.asList("§cЗаполните 3 первых слота хотбара: до-апгрейда, предмет апгрейда, после-апгрейда"), run("/enchadd"));
        assertEquals(1, saved().length);

        hold(A, new ItemStack(GOLD, 2, 0), C);
        // C as the after item matches no saved entry, so nothing is removed.
        assertEquals(Arrays.asList("§cПредмета нет в пресете. Проверьте правильность"), run("/enchdel"));
        hotbar[2] = B.func_77946_l();
        ServerProxy.revId = 0;
        assertEquals(Arrays.asList("§aПредмет удален"), run("/enchdel"));
        assertTrue(ServerProxy.revId != 0);
        assertEquals(0, saved().length);
    }

    @Test
    public void enchdelallRemovesEveryEntryUsingTheItem() throws Exception {
        hold(A, new ItemStack(GOLD, 1, 0), B);
        run("/enchadd");
        hold(C, A, B);
        run("/enchadd");
        hold(C, new ItemStack(GOLD, 1, 0), B);
        run("/enchadd");
        // /enchdelall replies with no chat. A is the before item of the first entry and the
        // upgrade item of the second, so only the third entry, with C as before item, stays.
        hold(A, null, null);
        assertEquals(Collections.emptyList(), run("/enchdelall"));
        assertEquals(1, saved().length);
        assertTrue(Utils.itemStackEquals(C, saved()[0].beforeItem));
    }

    @Test
    public void reloadReadsBothFilesAndTellsEveryPlayer() throws Exception {
        hold(A, new ItemStack(GOLD, 1, 0), B);
        run("/enchadd");
        SpecialUpgradeNoPreset added = ServerProxy.additionalConfig.specialConfig[0];
        String config = new String(Files.readAllBytes(Paths.get("repair_config.json")), "UTF-8");
        try (FileWriter out = new FileWriter("repair_config.json")) {
            // Renames the default repair lore in the file only, so hasConfig is false for the Fix
            // 2 Now stack until a reload reads the file.
            out.write(config.replaceFirst("Require %amount% Test", "Fix %amount% Now"));
        }
        // A second player joins, so the reload can be seen reaching every player with exactly one
        // packet each.
        EntityPlayerMP other = DedicatedServer.join(Host.server, "Alex");
        other.field_71135_a.sent.clear();
        Host.player.field_71135_a.sent.clear();
        ItemStack fixable = stack(TOOL, 1, 0, "Fix 2 Now");
        assertFalse(RepairItems.proxy.hasConfig(fixable));

        List<String> reply = run("/repairitems ReLoad");
        assertEquals(1, reply.size());
        assertTrue(reply.get(0).startsWith("§2Конфигурации перезагружены ("));
        assertEquals(1, other.field_71135_a.sent.size());
        assertEquals(1, Host.player.field_71135_a.sent.size());
        assertTrue(RepairItems.proxy.hasConfig(fixable));
        // The 2 in Fix 2 Now fills %amount%, so getRepair maps this stack to 2.
        assertEquals(2, ServerProxy.config.getRepair(fixable).get(fixable));
        // The reload replaces the in-memory entry with one read from the file: the same items, but
        // a new object.
        assertNotSame(added, ServerProxy.additionalConfig.specialConfig[0]);
        assertTrue(Utils.itemStackEquals(A, ServerProxy.additionalConfig.specialConfig[0].beforeItem));

        // an unreadable file is written anew from the config in memory, in the form it is read in
        Files.write(Paths.get("special_no_preset_config.json"), "{".getBytes());
        run("/repairitems reload");
        assertTrue(Utils.itemStackEquals(A, saved()[0].beforeItem));

        // Neither load nor a bare /repairitems is a reload; each gets three reply lines.
        assertEquals(3, run("/repairitems load").size());
        assertEquals(3, run("/repairitems").size());
    }
}
