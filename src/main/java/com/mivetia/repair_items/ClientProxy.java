/*
 * Rebuilds GUI payloads that arrive in chunks, deserializes them through a class filter, and
 * routes the result either to the open GuiBase screen or into GuiRepair's static config fields.
 * pushGuiData appends each WrappedMessage chunk to a per-channel buffer and, on the chunk whose
 * index equals lastIndex, turns the bytes back into an object. Bytes on the config channel are
 * gunzipped first. handleMessage then dispatches by message type, and a revision mismatch clears
 * the cached config and requests a fresh init.
 */
package com.mivetia.repair_items;

import com.mivetia.repair_items.messages.RepairCheckRevision;
import com.mivetia.repair_items.messages.RepairInit;
import com.mivetia.repair_items.messages.UpdateMessage;
import com.mivetia.repair_items.messages.WrappedMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;

public class ClientProxy extends CommonProxy {

    /**
     * Partial payloads keyed by channel; an entry lives from the first chunk until the last chunk
     * has been handled, and is then removed.
     */
    private final Map<Integer, ByteArrayOutputStream> buffers = new HashMap<>();

    @Override
    public void pushGuiData(Object data, EntityPlayer player) {
        if (data instanceof WrappedMessage) {
            WrappedMessage wrapped = (WrappedMessage) data;
            ByteArrayOutputStream buffer = this.buffers.get(wrapped.channel);
            // Index 0 always discards leftover bytes on that channel, so a transfer cut off
            // earlier cannot corrupt the next one; a missing buffer with a non-zero index also
            // starts empty, and the earlier chunks are then lost.
            if (buffer == null || wrapped.index == 0) {
                buffer = new ByteArrayOutputStream();
                this.buffers.put(wrapped.channel, buffer);
            }
            try {
                buffer.write(wrapped.data);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Chunks must arrive in order: with lastIndex 2, chunks 0, 1 and 2 are concatenated
            // and the object is rebuilt only when chunk 2 arrives.
            if (wrapped.index == wrapped.lastIndex) {
                byte[] raw = buffer.toByteArray();
                if (wrapped.channel == WrappedMessage.CHANNEL_CONFIG) {
                    raw = gunzip(raw);
                }
                Object reassembled = null;
                try {
                    reassembled = readGuiObject(raw);
                } catch (IOException | ClassNotFoundException exception) {
                    exception.printStackTrace();
                }
                // Removed even if deserialization failed; the null result then matches no branch
                // of handleMessage and is dropped.
                this.buffers.remove(wrapped.channel);
                this.handleMessage(reassembled);
            }
        } else {
            this.handleMessage(data);
        }
    }

    private void handleMessage(Object data) {
        // Inventory updates go straight to the open screen and never touch GuiRepair's cached
        // config.
        if (data instanceof UpdateMessage && ((UpdateMessage) data).isInventoryUpdate) {
            if (Minecraft.func_71410_x().field_71462_r instanceof GuiBase) {
                ((GuiBase) Minecraft.func_71410_x().field_71462_r).handleCustomData(data);
            }
            return;
        }
        if (data instanceof UpdateMessage) {
            try {
                // Any other UpdateMessage carries a JSON RepairInit; if parsing fails, the
                // previously cached values stay in place.
                RepairInit init = RepairItems.gson.fromJson(((UpdateMessage) data).data, RepairInit.class);
                GuiRepair.config = init.config;
                GuiRepair.presets = init.presets;
                GuiRepair.additionalConfig = init.additionalConfig;
                GuiRepair.revId = init.revId;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (data instanceof RepairCheckRevision) {
            // The cached fields are nulled before the request, so the GUI holds no stale config
            // while it waits for the reply.
            if (((RepairCheckRevision) data).revId != GuiRepair.revId) {
                GuiRepair.config = null;
                GuiRepair.presets = null;
                GuiRepair.additionalConfig = null;
                GuiBase.sendCustomData("request_init");
            }
            return;
        }
        if (data != null && Minecraft.func_71410_x().field_71462_r instanceof GuiBase) {
            ((GuiBase) Minecraft.func_71410_x().field_71462_r).handleCustomData(data);
        }
    }

    private static Object readGuiObject(byte[] raw) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(raw)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // Strips array dimensions: "[[Ljava.util.List;" becomes "Ljava.util.List;" and
                // then "java.util.List", while "[I" becomes "I" and counts as a primitive array.
                String element = name.replaceFirst("^\\[+", "");
                boolean primitiveArray = element.length() != name.length() && !element.startsWith("L");
                if (element.startsWith("L") && element.endsWith(";")) {
                    element = element.substring(1, element.length() - 1);
                }
                // Only primitive arrays and classes (or arrays of them) under the mod package,
                // java.lang or java.util are resolved; any other class aborts readObject with
                // InvalidClassException.
                if (!primitiveArray
                        && !element.startsWith("com.mivetia.repair_items.")
                        && !element.startsWith("java.lang.")
                        && !element.startsWith("java.util.")) {
                    throw new InvalidClassException(name, "unexpected class in GUI data");
                }
                return super.resolveClass(desc);
            }
        };
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    private static byte[] gunzip(byte[] input) {
        try {
            GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(input));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = gz.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // A stream that fails to decompress is passed on unchanged, so readGuiObject then
            // receives the compressed bytes.
            return input;
        }
    }

    @Override
    public Container getContainer(int ID, EntityPlayer player) {
        // The client side supplies no container for any GUI id.
        return null;
    }

}
