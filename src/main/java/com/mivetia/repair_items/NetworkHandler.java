/*
 * Receives custom payload packets on the mod channel and rebuilds one object from the payload with
 * Java serialization. It hands that object to the proxy's pushGuiData, with the sending player
 * when that player is an EntityPlayerMP and with null otherwise.
 */
package com.mivetia.repair_items;

import cpw.mods.fml.common.network.IPacketHandler;
import cpw.mods.fml.common.network.Player;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.INetworkManager;
import net.minecraft.network.packet.Packet250CustomPayload;

public class NetworkHandler implements IPacketHandler {

    @Override
    public void onPacketData(INetworkManager manager, Packet250CustomPayload packet, Player player) {

        if (packet.field_73629_c == null) {
            return;
        }

        Object data = null;

        try {
            // The resolveClass override checks every class descriptor in the stream before an
            // instance of that class is created. A rejected class throws InvalidClassException;
            // the catch below prints it and data stays null.
            data = new ObjectInputStream(new ByteArrayInputStream(packet.field_73629_c)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    Class<?> cls = super.resolveClass(desc);
                    if (!isPermittedClass(cls)) {
                        throw new InvalidClassException(desc.getName(), "Class not accepted in packet data");
                    }
                    return cls;
                }
            }.readObject();
        } catch (IOException | ClassNotFoundException exception) {
            exception.printStackTrace();
        }

        if (data == null) {
            return;
        }

        if (player instanceof EntityPlayerMP) {
            RepairItems.proxy.pushGuiData(data, (EntityPlayerMP) player);
        } else {
            RepairItems.proxy.pushGuiData(data, null);
        }

    }

    /**
     * Array types are reduced to their component type, so String[][] is judged as String in
     * java.lang, and primitives pass. java.lang and java.util must match exactly, so
     * java.util.concurrent classes are rejected, while the mod package and all its subpackages are
     * accepted.
     */
    private static boolean isPermittedClass(Class<?> cls) {
        while (cls.isArray()) {
            cls = cls.getComponentType();
        }
        if (cls.isPrimitive()) {
            return true;
        }
        String name = cls.getName();
        int dot = name.lastIndexOf('.');
        String pkg = dot < 0 ? "" : name.substring(0, dot);
        return pkg.equals("java.lang") || pkg.equals("java.util")
                || pkg.equals("com.mivetia.repair_items") || pkg.startsWith("com.mivetia.repair_items.");
    }
}
