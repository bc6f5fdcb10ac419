/*
 * Drives the repair screen end to end in a real display. The server opens the repair container,
 * Client.openGui shows GuiRepair, and frames are drawn with the mouse position passed in while
 * xdotool presses the real buttons. It checks the revision request sent on opening, texture
 * binding, tooltips once the config has arrived, slot selection, hover messages, the repair count
 * set by left and right clicks, and the action each button queues, including with a worn backpack.
 * both() keeps the server and client inventories in step.
 */
package com.mivetia.repair_items;

import static com.mivetia.repair_items.Host.GOLD;
import static com.mivetia.repair_items.Host.TOOL;
import static example.DedicatedServer.stack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivetia.repair_items.messages.ItemAction;

import example.Client;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeSubscribe;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;

import ru.kriperOok.customtooltips.RenderTooltipEvent;
import ru.zeydie.baubles.api.BaubleType;
import ru.zeydie.baubles.api.BaublesHandlerAPI;
import ru.zeydie.baubles.commons.util.BackpackConfig;
import ru.zeydie.baubles.commons.util.BackpackContents;
import ru.zeydie.baubles.commons.util.BackpackSize;

/** Runs the screen in a real LWJGL display; needs an X server (Xvfb) and xdotool. */
public class GuiTest {
    private static String window;
    private static GuiRepair gui;
    /**
     * Stacks whose tooltips were drawn, filled by Tooltips from each RenderTooltipEvent on Forge's
     * event bus.
     */
    private static final List<ItemStack> tooltips = new ArrayList<>();

    public static class Tooltips {
        @ForgeSubscribe
        public void show(RenderTooltipEvent event) {
            tooltips.add(event.stack);
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        Client.open();
        Process search = new ProcessBuilder("xdotool", "search", "--name", "repair_items").start();
        // Client.open titles the window repair_items, so the search finds it by that name.
        window = new java.util.Scanner(search.getInputStream()).next();
        MinecraftForge.EVENT_BUS.register(new Tooltips());
    }

    @AfterClass
    public static void stop() {
        Display.destroy();
    }

    /** Draws a frame with the mouse at a point in the screen's quarter units. */
    private static void frame(int x, int y) {
        // For example, x 48 with a guiX of 100 gives (48 + 400) / 2 = 224 scaled pixels.
        Client.frame((x + 4 * gui.guiX) / 2, (y + 4 * gui.guiY) / 2);
    }

    private static void mouse(String action, int button) throws Exception {
        // The pointer is parked at 10,10 because only the button state matters here; frame passes
        // the position to the screen itself. Display.update makes LWJGL poll the new button state.
        new ProcessBuilder("xdotool", "mousemove", "--window", window, "10", "10", action, String.valueOf(button)).start().waitFor();
        Thread.sleep(50);
        Display.update();
    }

    /** Presses and releases a mouse button (1 left, 3 right) over a point. */
    private static void click(int button, int x, int y) throws Exception {
        mouse("mousedown", button);
        frame(x, y);
        mouse("mouseup", button);
        frame(x, y);
    }

    /** The action the screen queued for the server, if any. */
    private static ItemAction sent() throws Exception {
        List<ItemAction> actions = new ArrayList<>();
        // Decodes each queued payload as a serialized ItemAction and empties the queue; more than
        // one action from a single click fails the test.
        for (int i = 0; i < Host.client.field_71174_a.queued.size(); i++) {
            actions.add((ItemAction) new ObjectInputStream(new ByteArrayInputStream(Host.client.field_71174_a.queued.get(i).field_73629_c)).readObject());
        }
        Host.client.field_71174_a.queued.clear();
        assertTrue(actions.size() <= 1);
        return actions.isEmpty() ? null : actions.get(0);
    }

    private static void both(int slot, ItemStack stack) {
        Host.player.field_71071_by.field_70462_a[slot] = stack;
        Host.client.field_71071_by.field_70462_a[slot] = stack == null ? null : stack.func_77946_l();
    }

    @Test
    public void screenSelectsPreviewsAndSendsActions() throws Exception {
        both(0, stack(TOOL, 1, 100, "Require 4 Test"));
        both(1, new ItemStack(GOLD, 1, 0));
        both(10, stack(TOOL, 1, 100, "Require 4 Test", "Test lore before"));
        // Zero levels on both sides, so pressing repair first shows the not-enough-XP text.
        Host.player.field_71068_ca = Host.client.field_71068_ca = 0;
        RepairItems.anvilActivated(Host.player, 0, 0, 0);
        Client.openGui();
        gui = (GuiRepair) Minecraft.func_71410_x().field_71462_r;
        // Opening the screen queues action 99 with the client's revision in the slot field.
        ItemAction opened = (ItemAction) new ObjectInputStream(new ByteArrayInputStream(Host.client.field_71174_a.queued.get(0).field_73629_c)).readObject();
        assertEquals(99, opened.action);
        assertEquals(GuiRepair.revId, opened.slot);

        frame(0, 0);
        // Drawing binds the mod's texture; its domain and the 512-pixel-wide sheet are checked
        // next.
        frame(48, 392);
        assertEquals("repair_items", Minecraft.func_71410_x().func_110434_K().bound.domain);
        assertEquals(512, ImageIO.read(GuiRepair.class.getResourceAsStream("/assets/repair_items/repair_items.png")).getWidth());
        assertTrue(tooltips.isEmpty());

        // The packets go back and forth twice, then three server ticks each deliver to the client;
        // by then the config must have arrived.
        Client.toServer();
        Client.toClient();
        Client.toServer();
        for (int tick = 0; tick < 3; tick++) {
            Client.tick();
            Client.toClient();
        }
        assertNotNull(GuiRepair.config);
        frame(32, 392);
        assertEquals(TOOL, tooltips.get(0).field_77993_c);

        // This point selects inventory slot 10, the damaged tool with the extra lore line.
        click(1, 68, 276);
        assertEquals(10, gui.selectedItem);
        frame(274, 192);
        assertEquals(Collections.singletonList(GuiRepair.config.notEnoughXp), gui.hoveringText);
        // With no levels, pressing repair queues nothing.
        click(1, 274, 192);
        assertNull(sent());
        Host.player.field_71068_ca = Host.client.field_71068_ca = 10;
        frame(274, 192);
        assertEquals(Collections.singletonList(GuiRepair.config.notEnoughItems), gui.hoveringText);

        // From 1, a left click leaves 1 and two right clicks give 2; the final left click brings
        // the count that is sent back to 1.
        click(1, 112, 192);
        assertEquals(1, gui.repairCount);
        click(1, 112, 192);
        assertEquals(1, gui.repairCount);
        click(3, 112, 192);
        click(3, 112, 192);
        assertEquals(2, gui.repairCount);
        click(1, 112, 192);
        click(1, 274, 192);
        ItemAction repair = sent();
        assertEquals(10, repair.slot);
        assertEquals(0, repair.action);
        assertEquals(1, repair.argument);
        Host.act(repair.slot, repair.action, repair.argument);
        Client.toClient();
        // One ingot repairs 63 of the 100 damage (250 / 4 rounded up), leaving 37, and slot 1's
        // only ingot is gone.
        assertEquals(37, Host.client.field_71071_by.field_70462_a[10].func_77960_j());
        assertNull(Host.client.field_71071_by.field_70462_a[1]);

        BackpackConfig.sizes.put(Host.BACKPACK, BackpackSize.SMALL);
        ItemStack backpack = new ItemStack(Host.BACKPACK, 1, 0);
        BackpackContents.writeAll(backpack, new ItemStack[] {null, new ItemStack(GOLD, 3, 0)});
        ((BaublesHandlerAPI.InventoryBaubles) BaublesHandlerAPI._getBaublesInventory(Host.client)).stacks[BaubleType.BACKPACK.getSlot()] = backpack;
        tooltips.clear();
        // x -164 lies left of the gui origin, where the tooltip drawn is for the backpack's gold.
        frame(-164, 90);
        assertEquals(GOLD, tooltips.get(0).field_77993_c);
        // These two buttons queue actions 2 and 1, upgrade and salvage in ActionsTest's numbering,
        // and the selection is -1 after the second.
        click(1, 274, 52);
        assertEquals(2, sent().action);
        click(1, 274, 122);
        assertEquals(1, sent().action);
        assertEquals(-1, gui.selectedItem);
    }
}
