package example;

import com.mivetia.repair_items.CommonProxy;
import com.mivetia.repair_items.NetworkHandler;
import com.mivetia.repair_items.RepairItems;

import cpw.mods.fml.common.ITickHandler;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.TickType;
import cpw.mods.fml.common.network.Player;
import cpw.mods.fml.common.registry.TickRegistry;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.network.packet.Packet250CustomPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

/**
 * The client's start: does the host's part for the mod on the game's client, joined in this JVM to
 * the example's dedicated server. The player right-clicks an anvil holding hotbar slot 0, and the
 * repair screen runs in an 854x480 LWJGL window until the window is closed.
 */
public class Client {
    public static MinecraftServer server;
    public static EntityPlayerMP player;
    public static EntityClientPlayerMP client;
    public static CommonProxy serverProxy;
    public static CommonProxy clientProxy;
    private static Container shown;

    /**
     * Loads the server, where one player joins; makes the client's proxy as FML does, and the client
     * with that player's inventory and XP level, as the game's login does.
     */
    public static void start() throws Exception {
        server = DedicatedServer.load();
        serverProxy = RepairItems.proxy;
        clientProxy = (CommonProxy) Class.forName(RepairItems.class.getField("proxy").getAnnotation(SidedProxy.class).clientSide()).newInstance();
        player = DedicatedServer.join(server, "Player");
        client = new EntityClientPlayerMP(new World(true), "Player");
        for (int i = 0; i < player.field_71071_by.field_70462_a.length; i++) {
            ItemStack stack = player.field_71071_by.field_70462_a[i];
            client.field_71071_by.field_70462_a[i] = stack == null ? null : stack.func_77946_l();
        }
        client.field_71068_ca = player.field_71068_ca;
        new Minecraft(854, 480).field_71439_g = client;
    }

    /** Opens the game's window at the client's display size. */
    public static void open() throws Exception {
        Display.setDisplayMode(new DisplayMode(Minecraft.func_71410_x().field_71443_c, Minecraft.func_71410_x().field_71440_d));
        Display.setTitle("repair_items");
        Display.create();
    }

    /** Hands each packet to the mod's handler on one side, with that side's proxy, since each side of the game has its own. */
    private static void deliver(List<Packet250CustomPayload> queue, CommonProxy proxy, Player to) {
        List<Packet250CustomPayload> packets = new ArrayList<>(queue);
        queue.clear();
        RepairItems.proxy = proxy;
        try {
            for (Packet250CustomPayload packet : packets) {
                new NetworkHandler().onPacketData(null, packet, to);
            }
        } finally {
            RepairItems.proxy = serverProxy;
        }
    }

    /** Hands the packets the client queued to the server. */
    public static void toServer() {
        deliver(client.field_71174_a.queued, serverProxy, player);
    }

    /** Hands the packets sent to the player to its client. */
    public static void toClient() {
        deliver(player.field_71135_a.sent, clientProxy, client);
    }

    /** Opens on the client the gui whose container the server opened since the last call, as FML's open-gui packet does. */
    public static void openGui() {
        if (player.field_71070_bA != shown && (shown = player.field_71070_bA) != null) {
            client.openGui(RepairItems.instance, player.guiId, client.field_70170_p, 0, 0, 0);
        }
    }

    /** One server tick. */
    public static void tick() {
        for (ITickHandler handler : TickRegistry.server) {
            handler.tickEnd(EnumSet.of(TickType.SERVER));
        }
    }

    /** Draws the current screen with the mouse at a point in scaled pixels, as the game does each frame. */
    public static void frame(int mouseX, int mouseY) {
        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution resolution = new ScaledResolution(mc.field_71474_y, mc.field_71443_c, mc.field_71440_d);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(0, resolution.func_78327_c(), resolution.func_78324_d(), 0, 1000, 3000);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glTranslatef(0, 0, -2000);
        if (mc.field_71462_r != null) {
            mc.field_71462_r.func_73863_a(mouseX, mouseY, 0);
        }
        Display.update();
    }

    public static void main(String[] args) throws Exception {
        start();
        open();
        RepairItems.anvilActivated(player, 0, 0, 0);
        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution resolution = new ScaledResolution(mc.field_71474_y, mc.field_71443_c, mc.field_71440_d);
        int width = resolution.func_78326_a(), height = resolution.func_78328_b();
        while (!Display.isCloseRequested()) {
            toServer();
            openGui();
            toClient();
            tick();
            client.field_71068_ca = player.field_71068_ca;
            frame(Mouse.getX() * width / mc.field_71443_c, height - Mouse.getY() * height / mc.field_71440_d - 1);
            // the server's 20 ticks a second
            Display.sync(20);
        }
        Display.destroy();
    }
}
