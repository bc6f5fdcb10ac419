package net.minecraft.client.renderer;

/** Stand-in for the game's lighting helper: lighting is the host's part. */
public class RenderHelper {

    public static void func_74520_c() {
    }
}
