package com.mivetia.repair_items;

import java.lang.reflect.Constructor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.Event;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * Fires CustomTooltips' item tooltip event
 * ({@code ru.kriperOok.customtooltips.RenderTooltipEvent}) for a given stack.
 * <p>
 * Standalone: <b>every</b> access to the CustomTooltips API is by reflection, so
 * this class carries no compile dependency and no load-time reference to
 * {@code ru.kriperOok.*}. If that API is absent, or its class/constructor shape
 * changes, the reflective lookup fails and {@link #draw} does nothing, so no
 * tooltip is shown.
 */
public final class CustomTooltipHelper {
    private CustomTooltipHelper() {
    }

    // Lazily resolved on first draw().
    private static boolean lookupDone = false;
    private static Constructor<?> eventConstructor;

    private static void resolve() {
        if (lookupDone) {
            return;
        }
        lookupDone = true;
        try {
            Class<?> eventClass = Class.forName("ru.kriperOok.customtooltips.RenderTooltipEvent");
            eventConstructor = eventClass.getConstructor(ItemStack.class, int.class, int.class);
        } catch (Throwable t) {
            eventConstructor = null;
        }
    }

    /**
     * Draws a custom item tooltip at the current mouse position ({@code x} and {@code y} are not used).
     * No-ops when CustomTooltips is unavailable.
     */
    public static boolean draw(ItemStack stack, int x, int y) {
        resolve();
        if (eventConstructor == null || stack == null) {
            return false;
        }
        boolean pushedState = false;
        try {
            Minecraft mc = Minecraft.func_71410_x();
            ScaledResolution sr = new ScaledResolution(mc.field_71474_y, mc.field_71443_c, mc.field_71440_d);
            int realX, realY;
            if (Mouse.isGrabbed()) {
                realX = sr.func_78326_a() / 2;
                realY = sr.func_78328_b() / 2;
            } else {
                realX = Mouse.getX() * sr.func_78326_a() / mc.field_71443_c;
                realY = sr.func_78328_b() - Mouse.getY() * sr.func_78328_b() / mc.field_71440_d - 1;
            }

            // Constructed inside the try so a changed constructor is caught here.
            Event event = (Event) eventConstructor.newInstance(stack, realX, realY);

            // Isolate the GL state so the tooltip's drawing does not leak into what is drawn afterwards.
            GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
            GL11.glMatrixMode(GL11.GL_PROJECTION);
            GL11.glPushMatrix();
            GL11.glLoadIdentity();
            GL11.glOrtho(0.0D, sr.func_78327_c(), sr.func_78324_d(), 0.0D, 1000.0D, 3000.0D);
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            GL11.glPushMatrix();
            pushedState = true;
            GL11.glLoadIdentity();
            GL11.glTranslatef(0.0F, 0.0F, -2000.0F);
            GL11.glColor4f(1f, 1f, 1f, 1f);

            MinecraftForge.EVENT_BUS.post(event);
            return true;
        } catch (Throwable t) {
            return false;
        } finally {
            if (pushedState) {
                GL11.glMatrixMode(GL11.GL_MODELVIEW);
                GL11.glPopMatrix();
                GL11.glMatrixMode(GL11.GL_PROJECTION);
                GL11.glPopMatrix();
                GL11.glMatrixMode(GL11.GL_MODELVIEW);
                GL11.glPopAttrib();
            }
        }
    }
}
