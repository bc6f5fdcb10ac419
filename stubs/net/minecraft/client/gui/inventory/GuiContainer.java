package net.minecraft.client.gui.inventory;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;

/** Stand-in for the game's container screen. The tooltip lines of the last frame are kept in hoveringText. */
public abstract class GuiContainer extends GuiScreen {
    protected static RenderItem field_74196_a = new RenderItem();
    protected int field_74194_b = 176;
    protected int field_74195_c = 166;
    public List hoveringText;

    public GuiContainer(Container container) {
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        hoveringText = null;
        func_74185_a(partialTicks, mouseX, mouseY);
    }

    protected abstract void func_74185_a(float partialTicks, int mouseX, int mouseY);

    protected void func_74184_a(ItemStack stack, int x, int y) {
        // The game's lines come from the item's tooltip; this stub gives one line naming the item
        // id.
        drawHoveringText(Collections.singletonList("item " + stack.field_77993_c), x, y, field_73886_k);
    }

    protected void drawHoveringText(List lines, int x, int y, FontRenderer font) {
        hoveringText = lines;
    }
}
