package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.packet.Packet250CustomPayload;

/** Stand-in for a player's server connection: the packets sent to the player are kept in order. */
public class NetServerHandler {
    public final List<Packet250CustomPayload> sent = new ArrayList<>();

    public void func_72567_b(Packet250CustomPayload packet) {
        sent.add(packet);
    }
}
