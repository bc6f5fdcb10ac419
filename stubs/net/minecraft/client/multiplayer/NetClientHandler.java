package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.packet.Packet250CustomPayload;

/** Stand-in for the client's connection: the packets queued for the server are kept in order. */
public class NetClientHandler {
    public final List<Packet250CustomPayload> queued = new ArrayList<>();

    public void func_72552_c(Packet250CustomPayload packet) {
        queued.add(packet);
    }
}
