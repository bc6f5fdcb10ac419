package net.minecraft.server;

import net.minecraft.command.ServerCommandManager;
import net.minecraft.server.management.ServerConfigurationManager;

/** Stand-in for the game's server: the one running instance, its commands and its players. */
public class MinecraftServer {
    private static MinecraftServer server;
    private final ServerCommandManager commandManager = new ServerCommandManager();
    /**
     * This stub builds the player list at once, while the game's server sets it only later.
     */
    private final ServerConfigurationManager configurationManager = new ServerConfigurationManager();

    public MinecraftServer() {
        server = this;
    }

    public static MinecraftServer func_71276_C() {
        return server;
    }

    public ServerCommandManager func_71187_D() {
        return commandManager;
    }

    public ServerConfigurationManager func_71203_ab() {
        return configurationManager;
    }
}
