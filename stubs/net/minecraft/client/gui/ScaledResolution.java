package net.minecraft.client.gui;

import net.minecraft.client.settings.GameSettings;

/** Stand-in for the game's gui scaling: the largest factor that keeps at least 320x240 scaled pixels. */
public class ScaledResolution {
    private int scaleFactor = 1;
    private final double scaledWidth;
    private final double scaledHeight;

    public ScaledResolution(GameSettings settings, int width, int height) {
        int limit = settings.guiScale == 0 ? 1000 : settings.guiScale;
        while (scaleFactor < limit && width / (scaleFactor + 1) >= 320 && height / (scaleFactor + 1) >= 240) {
            scaleFactor++;
        }
        // Unlike the game, an odd factor is not lowered when the unicode font is in use.
        scaledWidth = (double) width / scaleFactor;
        scaledHeight = (double) height / scaleFactor;
    }

    public int func_78325_e() {
        return scaleFactor;
    }

    public int func_78326_a() {
        return (int) Math.ceil(scaledWidth);
    }

    public int func_78328_b() {
        return (int) Math.ceil(scaledHeight);
    }

    public double func_78327_c() {
        return scaledWidth;
    }

    public double func_78324_d() {
        return scaledHeight;
    }
}
