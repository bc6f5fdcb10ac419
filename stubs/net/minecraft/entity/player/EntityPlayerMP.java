package net.minecraft.entity.player;

import net.minecraft.network.NetServerHandler;
import net.minecraft.world.World;

/** Stand-in for the server's player, with its connection. */
public class EntityPlayerMP extends EntityPlayer {
    public NetServerHandler field_71135_a = new NetServerHandler();

    public EntityPlayerMP(World world, String name) {
        super(world, name);
    }
}
