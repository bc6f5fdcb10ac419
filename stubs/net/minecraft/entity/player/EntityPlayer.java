package net.minecraft.entity.player;

import cpw.mods.fml.common.network.IGuiHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.Player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatMessageComponent;
import net.minecraft.world.World;

/** Stand-in for the game's player. Chat sent to it and the game's own anvil it opened are kept here. */
public class EntityPlayer extends Entity implements ICommandSender, Player {
    public InventoryPlayer field_71071_by = new InventoryPlayer();
    public Container field_71070_bA;
    public int field_71068_ca;
    public String field_71092_bJ;
    public final List<String> chat = new ArrayList<>();
    /** Where displayGUIAnvil last opened the game's own anvil, or null. */
    public int[] anvil;
    /** The id of the gui whose container the server side last opened, as FML's open-gui packet carries it. */
    public int guiId;

    public EntityPlayer(World world, String name) {
        this.field_70170_p = world;
        this.field_71092_bJ = name;
    }

    public ItemStack func_70694_bm() {
        return field_71071_by.field_70462_a[field_71071_by.field_70461_c];
    }

    public void func_82242_a(int levels) {
        field_71068_ca = Math.max(0, field_71068_ca + levels);
    }

    public void func_82244_d(int x, int y, int z) {
        anvil = new int[] {x, y, z};
    }

    public void openGui(Object mod, int id, World world, int x, int y, int z) {
        IGuiHandler handler = NetworkRegistry.instance().guiHandlers.get(mod);
        if (world.field_72995_K) {
            Minecraft.func_71410_x().func_71373_a((GuiScreen) handler.getClientGuiElement(id, this, world, x, y, z));
        } else {
            field_71070_bA = (Container) handler.getServerGuiElement(id, this, world, x, y, z);
            guiId = id;
        }
    }

    public void func_70006_a(ChatMessageComponent message) {
        chat.add(message.toString());
    }
}
