package net.minecraft.client.entity;

import net.minecraft.client.multiplayer.NetClientHandler;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/** Stand-in for the client's player, with its connection. */
public class EntityClientPlayerMP extends EntityPlayer {
    /**
     * Made here; the game passes the connection in.
     */
    public NetClientHandler field_71174_a = new NetClientHandler();

    public EntityClientPlayerMP(World world, String name) {
        super(world, name);
    }
}
