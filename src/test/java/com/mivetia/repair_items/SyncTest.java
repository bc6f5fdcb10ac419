/*
 * Drives the mod's config sync between server and client through the example's host. The
 * class-wide setup starts the host once, so both tests share its server, player and client and the
 * static configs they change. The first test fills the special config with 100 large entries and
 * checks that they reach the client screen's config in numbered chunks, at most one per tick. The
 * second checks that a serialized object of a class from outside the mod is not read back from a
 * packet.
 */
package com.mivetia.repair_items;

import static example.DedicatedServer.stack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivetia.repair_items.SpecialUpgradesNoPreset.SpecialUpgradeNoPreset;
import com.mivetia.repair_items.messages.WrappedMessage;
import com.mivetia.repair_items.server.ContainerBase;
import com.mivetia.repair_items.server.ServerProxy;

import example.Client;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Random;

import net.minecraft.item.ItemStack;
import net.minecraft.network.packet.Packet250CustomPayload;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import probe.Probe;

public class SyncTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    /**
     * A plain ObjectInputStream with no class filter, so the test itself can read any payload,
     * including ones the mod refuses.
     */
    private static Object read(byte[] data) throws Exception {
        return new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
    }

    @Test
    public void configReachesTheClientInGzippedChunksOnePerTick() throws Exception {
        // The seed makes the texts repeatable, and 100 entries of 1500 random letters keep the
        // gzipped payload large enough to need the three or more chunks checked below.
        Random random = new Random(1);
        SpecialUpgradeNoPreset[] entries = new SpecialUpgradeNoPreset[100];
        for (int i = 0; i < entries.length; i++) {
            StringBuilder text = new StringBuilder();
            while (text.length() < 1500) {
                text.append((char) ('a' + random.nextInt(26)));
            }
            entries[i] = new SpecialUpgradeNoPreset();
            entries[i].beforeItem = stack(Host.TOOL, 1, i, text.toString());
            entries[i].upgradeItem = new ItemStack(Host.GOLD, 2, 0);
            entries[i].afterItem = stack(Host.TOOL, 1, 0, "after " + i);
        }
        ServerProxy.additionalConfig.specialConfig = entries;
        // Drops earlier packets so that only what this join causes is counted.
        Host.player.field_71135_a.sent.clear();
        // The server's reaction to the join, once delivered, makes the client queue an init
        // request as its first packet for the server.
        MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(Host.player, Host.player.field_70170_p));
        Client.toClient();
        assertEquals("request_init", read(Host.client.field_71174_a.queued.get(0).field_73629_c));
        Client.toServer();
        // A second request, sent as the screen sends it; the checks below still expect one
        // numbered run from 0, so a repeated request must not start another stream.
        GuiBase.sendCustomData("request_init");
        Client.toServer();

        int chunks = 0;
        int lastIndex = -1;
        // Each tick may send at most one chunk, and what was sent is delivered to the client
        // before the next tick.
        for (int tick = 0; tick < 10; tick++) {
            Client.tick();
            assertTrue(Host.player.field_71135_a.sent.size() <= 1);
            for (Packet250CustomPayload packet : Host.player.field_71135_a.sent) {
                WrappedMessage chunk = (WrappedMessage) read(packet.field_73629_c);
                assertEquals(0, chunk.channel);
                assertEquals(chunks++, chunk.index);
                lastIndex = chunk.lastIndex;
                // Until the last chunk has arrived, the client screen's config must stay unset.
                if (chunk.index < chunk.lastIndex) {
                    assertNull(GuiRepair.config);
                }
            }
            Client.toClient();
        }
        // At least three chunks, numbered without a gap from 0 to the last index.
        assertTrue(lastIndex >= 2);
        assertEquals(lastIndex + 1, chunks);
        assertEquals(ServerProxy.revId, GuiRepair.revId);
        assertEquals(ServerProxy.config.repairConfig[0].findword, GuiRepair.config.repairConfig[0].findword);
        assertEquals(100, GuiRepair.additionalConfig.specialConfig.length);
        assertTrue(Utils.itemStackEquals(entries[99].beforeItem, GuiRepair.additionalConfig.specialConfig[99].beforeItem));

        ((ServerProxy) Client.serverProxy).sendRevision(Host.player);
        // The revision was just resent, and with the client already at that revision, delivering
        // it must leave nothing queued for the server.
        Client.toClient();
        assertEquals(0, Host.client.field_71174_a.queued.size());
    }

    @Test
    public void packetsHoldingClassesFromElsewhereAreRefused() throws Exception {
        // Probe's readObject sets its flag whenever the bytes are deserialized.
        byte[] probe = ContainerBase.objectToArray(new Probe());
        // The raw bytes go to the server-side handler, then the same bytes wrapped as a chunk go
        // to the client.
        new NetworkHandler().onPacketData(null, new Packet250CustomPayload("r_items_main", probe), Host.player);
        Host.player.field_71135_a.sent.add(new Packet250CustomPayload("r_items_main", ContainerBase.objectToArray(new WrappedMessage(0, 0, probe, 1))));
        Client.toClient();
        // Neither path may have deserialized the Probe.
        assertFalse(Probe.read);
        // Reading the same bytes directly does set the flag, so the bytes were readable and the
        // refusal came from the mod.
        read(probe);
        assertTrue(Probe.read);
    }
}
