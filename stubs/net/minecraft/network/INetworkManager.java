package net.minecraft.network;

/** Stand-in for the game's network connection handed to packet handlers. */
public interface INetworkManager {
}
