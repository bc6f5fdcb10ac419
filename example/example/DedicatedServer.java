package example;

import com.mivetia.repair_items.RepairItems;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

/**
 * The start: does the host's part for the mod on a dedicated server, as FML and the game would.
 * Loads the mod, lets one player join with the items the default config covers, then runs each
 * line of standard input as that player's chat command and prints the chat sent back.
 */
public class DedicatedServer {

    /** Sets the proxy and the instance as FML does, creates the server and runs the mod's event handler. */
    public static MinecraftServer load() throws Exception {
        // the game's items that the default config names: a tool, gold ingots, a wooden pickaxe
        new Item(257, 250, 1);
        new Item(266, 0, 64);
        new Item(270, 59, 1);
        Object mod = RepairItems.class.newInstance();
        for (Field field : RepairItems.class.getFields()) {
            if (field.isAnnotationPresent(SidedProxy.class)) {
                field.set(null, Class.forName(field.getAnnotation(SidedProxy.class).serverSide()).newInstance());
            } else if (field.isAnnotationPresent(Mod.Instance.class)) {
                field.set(null, mod);
            }
        }
        MinecraftServer server = new MinecraftServer();
        for (Method method : RepairItems.class.getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class)) {
                method.invoke(mod, new FMLPostInitializationEvent());
            }
        }
        return server;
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

    /** A player joins the server's world, holding what the game's save gives it. */
    public static EntityPlayerMP join(MinecraftServer server, String name) {
        EntityPlayerMP player = new EntityPlayerMP(new World(false), name);
        ItemStack[] hotbar = player.field_71071_by.field_70462_a;
        hotbar[0] = stack(257, 1, 100, "Require 4 Test", "Test lore before");
        hotbar[1] = new ItemStack(266, 5, 0);
        hotbar[2] = new ItemStack(270, 1, 0);
        player.field_71068_ca = 10;
        server.func_71203_ab().field_72404_b.add(player);
        MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(player, player.field_70170_p));
        return player;
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        MinecraftServer server = load();
        EntityPlayerMP player = join(server, "Player");
        out.println(player.field_71092_bJ + " joined, " + player.field_71135_a.sent.size() + " packet(s) sent to it");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) {
                continue;
            }
            server.func_71187_D().func_71556_a(player, line);
            for (String chat : player.chat) {
                out.println(chat);
            }
            player.chat.clear();
        }
    }
}
