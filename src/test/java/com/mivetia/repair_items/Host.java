package com.mivetia.repair_items;

import com.mivetia.repair_items.messages.ItemAction;

import example.Client;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.server.MinecraftServer;

/** The tests' hold on the example's host: its server, the player that joined and that player's client. */
public class Host {
    public static final int TOOL = 257, GOLD = 266, PICKAXE = 270, BACKPACK = 300;
    public static MinecraftServer server;
    public static EntityPlayerMP player;
    public static EntityClientPlayerMP client;

    /** Loads the mod on a server with fresh config files; one player joins, with its client, as the example's client starts. */
    public static void start() throws Exception {
        new File("repair_config.json").delete();
        new File("special_no_preset_config.json").delete();
        new Item(BACKPACK, 0, 1);
        Client.start();
        server = Client.server;
        player = Client.player;
        client = Client.client;
    }

    public static List<String> lore(ItemStack stack) {
        List<String> lines = new ArrayList<>();
        NBTTagList list = stack.func_77978_p().func_74775_l("display").func_74761_m("Lore");
        for (int i = 0; i < list.func_74745_c(); i++) {
            lines.add(((NBTTagString) list.func_74743_b(i)).field_74751_a);
        }
        return lines;
    }

    /** Sends an action as the screen does and hands it to the server. */
    public static void act(int slot, int action, int argument) {
        GuiBase.sendCustomData(new ItemAction(slot, action, argument));
        Client.toServer();
    }
}
