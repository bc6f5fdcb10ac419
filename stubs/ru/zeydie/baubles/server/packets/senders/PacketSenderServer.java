package ru.zeydie.baubles.server.packets.senders;

import net.minecraft.entity.player.EntityPlayer;

/** Stand-in for Baubles' sync packet: both sides share one bauble inventory here, nothing is sent. */
public class PacketSenderServer {

    public static void sendBaubleInventory(EntityPlayer player) {
    }
}
