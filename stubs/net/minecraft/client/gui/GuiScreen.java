package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/** Stand-in for the game's screen: its client, scaled size and font. */
public class GuiScreen extends Gui {
    public Minecraft field_73882_e;
    public int field_73880_f;
    public int field_73881_g;
    public FontRenderer field_73886_k;

    /** Called by the client when the screen is shown. */
    public void func_73872_a(Minecraft mc, int width, int height) {
        this.field_73882_e = mc;
        this.field_73886_k = mc.field_71466_p;
        this.field_73880_f = width;
        this.field_73881_g = height;
        func_73866_w_();
    }

    public void func_73866_w_() {
    }

    /** Draws a frame; the host calls it with the mouse position in scaled pixels. */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
    }
}
