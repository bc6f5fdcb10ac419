/*
 * Runs the whole client start on a daemon thread and drives its window with real xdotool clicks.
 * It waits for the window and for GuiRepair.config before clicking, then waits for the client's
 * level to leave 10. It checks that the joined player's tool is repaired on both the server and
 * the client copy.
 */
package com.mivetia.repair_items;

import static org.junit.Assert.assertEquals;

import example.Client;

import java.io.File;
import java.util.Scanner;

import org.junit.Test;

/** Runs the client's start in its window; needs an X server (Xvfb) and xdotool. */
public class ClientStartTest {

    /**
     * Runs xdotool with the given arguments and returns the first whitespace-separated token it
     * printed, or null if it printed nothing.
     */
    private static String xdotool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "xdotool";
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).start();
        Scanner out = new Scanner(process.getInputStream());
        process.waitFor();
        return out.hasNext() ? out.next() : null;
    }

    /** Presses the left button over a point of the window, in its pixels. */
    private static void click(String window, int x, int y) throws Exception {
        xdotool("windowfocus", window);
        xdotool("mousemove", "--window", window, String.valueOf(x), String.valueOf(y), "mousedown", "1");
        Thread.sleep(300);
        xdotool("mouseup", "1");
        Thread.sleep(300);
    }

    @Test
    public void clicksOnSlotZeroAndTheRepairButtonRepairTheJoinedPlayersTool() throws Exception {
        // Removes config files that other tests may have changed, so this run starts from the
        // defaults that cover the joined player's tool.
        new File("repair_config.json").delete();
        new File("special_no_preset_config.json").delete();
        Thread client = new Thread(() -> {
            try {
                Client.main(new String[0]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // A daemon thread, so the window loop, which runs until the window is closed, doesn't keep
        // the JVM alive after the test.
        client.setDaemon(true);
        client.start();
        String window = null;
        // Polls up to 100 times at 100 ms, about 10 s, until both the window and the client's
        // config exist.
        for (int wait = 0; wait < 100 && (window == null || GuiRepair.config == null); wait++) {
            Thread.sleep(100);
            window = xdotool("search", "--name", "repair_items");
        }
        // Clicks the tool in slot 0 and then the repair button, in pixels of the 854x480 window.
        click(window, 280, 420);
        click(window, 522, 220);
        // Waits up to 5 s for the client's level to change from 10, the sign that the repair came
        // back to the client.
        for (int wait = 0; wait < 50 && Client.client.field_71068_ca == 10; wait++) {
            Thread.sleep(100);
        }
        // 250 / 4 gives 63 a gold ingot: damage 100 takes 2 ingots and 2 levels
        assertEquals(0, Client.player.field_71071_by.field_70462_a[0].func_77960_j());
        assertEquals(0, Client.client.field_71071_by.field_70462_a[0].func_77960_j());
        assertEquals(3, Client.client.field_71071_by.field_70462_a[1].field_77994_a);
        assertEquals(8, Client.client.field_71068_ca);
    }
}
