package cpw.mods.fml.common.network;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.packet.Packet250CustomPayload;

/** Stand-in for FML's packet dispatcher. */
public class PacketDispatcher {

    public static void sendPacketToPlayer(Packet250CustomPayload packet, Player player) {
        ((EntityPlayerMP) player).field_71135_a.func_72567_b(packet);
    }
}
