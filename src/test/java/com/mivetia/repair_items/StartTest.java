/*
 * Runs the example's dedicated server with four chat commands fed through standard input, then
 * checks what it printed and the two config files it wrote. Both files are deleted first so the
 * run writes fresh ones. Standard output is captured in a buffer and restored in finally, even if
 * the server throws, so later output prints normally.
 */
package com.mivetia.repair_items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.DedicatedServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class StartTest {

    @Test
    public void startRunsTypedCommandsOnTheJoinedPlayersHotbarAndWritesBothConfigs() throws Exception {
        new File("repair_config.json").delete();
        new File("special_no_preset_config.json").delete();
        // The first /enchdel removes the entry that /enchadd just added and the second finds
        // nothing left, so the replies checked below must come in the order added, removed, not in
        // preset.
        System.setIn(new ByteArrayInputStream("/repairitems\n/enchadd\n/enchdel\n/enchdel\n".getBytes("UTF-8")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            DedicatedServer.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        String printed = out.toString("UTF-8");
        assertTrue(printed.contains("Player joined, 1 packet(s) sent to it\n"));
        assertTrue(printed.contains("§9/repairitems reload§7: Перезагрузить конфигурации.\n§9/enchadd [before-upgrade-after]§7"));
        assertTrue(printed.contains("§9/enchdel [before-upgrade-after]§7"));
        assertTrue(printed.contains("\n§aПредмет добавлен\n§aПредмет удален\n§cПредмета нет в пресете. Проверьте правильность\n"));
        assertTrue(new File("repair_config.json").length() > 0);
        // After the add and its deletion, the special config is written back with zero entries.
        assertEquals(0, RepairItems.gson.fromJson(new java.io.FileReader("special_no_preset_config.json"), SpecialUpgradesNoPreset.class).specialConfig.length);
    }
}
