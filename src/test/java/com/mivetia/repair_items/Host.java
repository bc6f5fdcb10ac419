package com.mivetia.repair_items;

import com.mivetia.repair_items.messages.ItemAction;

import cpw.mods.fml.common.ITickHandler;
import cpw.mods.fml.common.TickType;
import cpw.mods.fml.common.registry.TickRegistry;

import example.DedicatedServer;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.network.packet.Packet250CustomPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;

/** The host's part for the tests: a server with one player, that player's client, and the network between them. */
public class Host {
    public static final int TOOL = 257, GOLD = 266, PICKAXE = 270, BACKPACK = 300;
    public static MinecraftServer server;
    public static EntityPlayerMP player;
    public static EntityClientPlayerMP client;
    public static CommonProxy serverProxy;
    public static final ClientProxy clientProxy = new ClientProxy();

    /** Loads the mod on a server with fresh config files; one player joins, with its client. */
    public static void start() throws Exception {
        new File("repair_config.json").delete();
        new File("special_no_preset_config.json").delete();
        new Item(TOOL, 250, 1);
        new Item(GOLD, 0, 64);
        new Item(PICKAXE, 59, 1);
        new Item(BACKPACK, 0, 1);
        server = DedicatedServer.load();
        serverProxy = RepairItems.proxy;
        player = DedicatedServer.join(server, "Steve");
        client = new EntityClientPlayerMP(new World(true), "Steve");
        new Minecraft(854, 480).field_71439_g = client;
    }

    /** A stack whose tag holds the given lore lines, named as the game names it. */
    public static ItemStack stack(int id, int size, int damage, String... lore) {
        ItemStack stack = new ItemStack(id, size, damage);
        if (lore.length > 0) {
            NBTTagList list = new NBTTagList();
            for (String line : lore) {
                list.func_74742_a(new NBTTagString("", line));
            }
            NBTTagCompound display = new NBTTagCompound();
            display.func_74782_a("Lore", list);
            NBTTagCompound tag = new NBTTagCompound("tag");
            tag.func_74782_a("display", display);
            stack.func_77982_d(tag);
        }
        return stack;
    }

    public static List<String> lore(ItemStack stack) {
        List<String> lines = new ArrayList<>();
        NBTTagList list = stack.func_77978_p().func_74775_l("display").func_74761_m("Lore");
        for (int i = 0; i < list.func_74745_c(); i++) {
            lines.add(((NBTTagString) list.func_74743_b(i)).field_74751_a);
        }
        return lines;
    }

    /** Hands the packets the client queued to the server. */
    public static void toServer() {
        List<Packet250CustomPayload> packets = new ArrayList<>(client.field_71174_a.queued);
        client.field_71174_a.queued.clear();
        for (Packet250CustomPayload packet : packets) {
            new NetworkHandler().onPacketData(null, packet, player);
        }
    }

    /** Hands the packets sent to the player to its client, where the client's proxy serves. */
    public static void toClient() {
        List<Packet250CustomPayload> packets = new ArrayList<>(player.field_71135_a.sent);
        player.field_71135_a.sent.clear();
        RepairItems.proxy = clientProxy;
        try {
            for (Packet250CustomPayload packet : packets) {
                new NetworkHandler().onPacketData(null, packet, client);
            }
        } finally {
            RepairItems.proxy = serverProxy;
        }
    }

    /** One server tick. */
    public static void tick() {
        for (ITickHandler handler : TickRegistry.server) {
            handler.tickEnd(EnumSet.of(TickType.SERVER));
        }
    }

    /** Sends an action as the screen does and hands it to the server. */
    public static void act(int slot, int action, int argument) {
        GuiBase.sendCustomData(new ItemAction(slot, action, argument));
        toServer();
    }
}
