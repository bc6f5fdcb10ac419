/*
 * Mod entry point: after post-initialization it registers itself as the GUI handler and puts the
 * proxy on the Forge event bus. anvilActivated is the call Transformer writes into a patched
 * method. It either calls func_82244_d, or, when the held item has a config, opens GUI 0 and sends
 * a revision through the server proxy. buildItemStackMap gathers the preset stacks that one item's
 * configs refer to, keyed by identifier.
 */
package com.mivetia.repair_items;

import com.mivetia.repair_items.server.ServerProxy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.network.IGuiHandler;
import cpw.mods.fml.common.network.NetworkMod;
import cpw.mods.fml.common.network.NetworkRegistry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;

@Mod(modid = RepairItems.MODID)
@NetworkMod(channels = {"r_items_main"}, packetHandler = NetworkHandler.class)
public class RepairItems implements IGuiHandler {

    public static final String MODID = "repair_items";

    // Shared Gson instance that serializes ItemStack values through ItemStackAdapter.
    public static final Gson gson = new GsonBuilder().registerTypeAdapter(ItemStack.class, new ItemStackAdapter()).create();

    @SidedProxy(clientSide = "com.mivetia.repair_items.ClientProxy", serverSide = "com.mivetia.repair_items.server.ServerProxy")
    public static CommonProxy proxy;

    @Mod.Instance(MODID)
    public static RepairItems instance;

    @Mod.EventHandler
    public void init(FMLPostInitializationEvent init) {
        // This instance handles both sides, building server containers and client screens in the
        // methods below.
        NetworkRegistry.instance().registerGuiHandler(this, this);
        proxy.postInit();
        MinecraftForge.EVENT_BUS.register(proxy);
    }

    @Override
    public Object getServerGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        // The server side delegates every id to the proxy, while the client side below builds a
        // screen only for id 0.
        return proxy.getContainer(ID, player);
    }

    @Override
    public Object getClientGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        switch (ID) {
            case 0:
                return new GuiRepair();
            default:
                return null;
        }
    }

    // Does nothing when field_72995_K of the player's world is true. If the player holds no item
    // (func_70694_bm) or the held item has no config, it calls func_82244_d with the coordinates.
    // With a config, only an EntityPlayerMP gets the remote GUI.
    public static void anvilActivated(EntityPlayer player, int x, int y, int z) {

        if (player.field_70170_p.field_72995_K)
            return;

        boolean hasConfig = player.func_70694_bm() != null && proxy.hasConfig(player.func_70694_bm());

        if (!hasConfig)
            player.func_82244_d(x, y, z);
        else if (player instanceof EntityPlayerMP)
            openRemoteGui((EntityPlayerMP) player);
    }

    // The cast below assumes proxy is a ServerProxy and throws ClassCastException for any other
    // proxy. The coordinates passed to openGui are zero because neither GUI handler method uses
    // them.
    public static void openRemoteGui(EntityPlayerMP entityPlayerMP) {
        entityPlayerMP.openGui(instance, 0, entityPlayerMP.field_70170_p, 0, 0, 0);
        ((ServerProxy) proxy).sendRevision(entityPlayerMP);
    }

    // Returns an empty map for a null stack. Each config type found for the stack adds its item
    // identifiers. An identifier used by two configs appears once, because later puts replace the
    // same key.
    public Map<String, ItemStack> buildItemStackMap(ItemStack itemStack) {
        final HashMap<String, ItemStack> itemStackMap = new HashMap<>();

        if (itemStack != null) {
            final Config.RepairConfig repairConfig;
            final Config.SalvationConfig salvationConfig;
            final Config.SpecialUpgrades specialUpgrade;
            final Config.CommonUpgrades commonUpgrade;

            if ((repairConfig = ServerProxy.config.getRepair(itemStack)) != null) {
                putItemStack(itemStackMap, repairConfig.repairItem);
            }
            if ((salvationConfig = ServerProxy.config.getSalvation(itemStack)) != null) {
                putItemStack(itemStackMap, salvationConfig.requiredItem);
                putItemStack(itemStackMap, salvationConfig.resultItem);
            }
            if ((specialUpgrade = ServerProxy.config.getSpecialUpgrade(itemStack)) != null) {
                putItemStack(itemStackMap, specialUpgrade.upgradeItem);
                putItemStack(itemStackMap, specialUpgrade.beforeItem);
                putItemStack(itemStackMap, specialUpgrade.afterItem);
            }
            if ((commonUpgrade = ServerProxy.config.getCommonUpgrade(itemStack)) != null) {
                putItemStack(itemStackMap, commonUpgrade.upgradeItem);
            }
        }

        return itemStackMap;
    }

    // Skips null or empty identifiers and any identifier for which getPresetStack returns null, so
    // the map only holds resolved stacks.
    void putItemStack(Map<String, ItemStack> itemStackMap, String identifier) {
        if (identifier == null || identifier.isEmpty()) return;
        ItemStack itemStack = ServerProxy.getPresetStack(identifier);
        if (itemStack == null) return;
        itemStackMap.put(identifier, itemStack);
    }

}
