/*
 * Base container bound to one player that sends any Serializable object to that player's client as
 * a custom payload on the "r_items_main" channel, encoded with Java object serialization.
 * Subclasses override handleCustomData to act on incoming data; by default it is ignored.
 */
package com.mivetia.repair_items.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.network.packet.Packet250CustomPayload;

public abstract class ContainerBase extends Container {
	public EntityPlayer player;

	public ContainerBase(EntityPlayer player) {
		this.player = player;
	}

	public void handleCustomData(Object data) {
	}

	public void sendCustomData(Serializable data) {
		((EntityPlayerMP) player).field_71135_a
				.func_72567_b(new Packet250CustomPayload("r_items_main",
						objectToArray(data)));
	}

	public static byte[] objectToArray(Serializable data) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			new ObjectOutputStream(buffer).writeObject(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer.toByteArray();
	}

	public boolean func_75145_c(EntityPlayer entityplayer) {
		// Every player may keep using the container.
		return true;
	}
}
