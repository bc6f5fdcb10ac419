/*
 * Tests the two ways the anvil reaches the mod. One builds a small class carrying the anvil
 * block's class and method names, runs it through each transformer LoadingPlugin names, and checks
 * that the rewritten method calls RepairItems.anvilActivated and returns true. The other calls
 * anvilActivated directly. It checks that the repair container opens only for a server player
 * holding, in hotbar slot 0, an item the config covers, and that otherwise the game's anvil opens
 * at the given coordinates.
 */
package com.mivetia.repair_items;

import static example.DedicatedServer.stack;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mivetia.repair_items.server.ContainerRepair;

import example.Client;

import java.util.Arrays;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.world.World;

import org.junit.BeforeClass;
import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public class AnvilTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    /** A class shaped like the obfuscated anvil block, whose activation opens the game's anvil. */
    private static byte[] anvilClass() {
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        writer.visit(Opcodes.V1_6, Opcodes.ACC_PUBLIC, "amv", null, "java/lang/Object", null);
        MethodVisitor method = writer.visitMethod(Opcodes.ACC_PUBLIC, "a", "(Labw;IIILuf;IFFF)Z", null, null);
        method.visitCode();
        // Locals follow the descriptor: this is 0, the world 1, x, y and z are 2 to 4, and the
        // player is 5. The call that follows is the one the transformer must replace.
        method.visitVarInsn(Opcodes.ALOAD, 5);
        method.visitVarInsn(Opcodes.ILOAD, 2);
        method.visitVarInsn(Opcodes.ILOAD, 3);
        method.visitVarInsn(Opcodes.ILOAD, 4);
        method.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "uf", "c", "(III)V");
        // Returns false, so an ICONST_1 after patching shows that the return value was changed
        // too.
        method.visitInsn(Opcodes.ICONST_0);
        method.visitInsn(Opcodes.IRETURN);
        // COMPUTE_MAXS recomputes stack and local sizes, so the zeros here are overwritten.
        method.visitMaxs(0, 0);
        method.visitEnd();
        writer.visitEnd();
        return writer.toByteArray();
    }

    @Test
    public void loaderPatchesTheAnvilToCallAnvilActivated() throws Exception {
        byte[] bytes = anvilClass();
        for (String name : new LoadingPlugin().getASMTransformerClass()) {
            IClassTransformer transformer = (IClassTransformer) Class.forName(name).newInstance();
            // A class of any other name must come back as the very same array.
            assertSame(bytes, transformer.transform("abw", "abw", bytes));
            bytes = transformer.transform("amv", "amv", bytes);
        }
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        StringBuilder code = new StringBuilder();
        // Renders each instruction as its opcode plus /var or /owner.name desc, so the whole
        // method compares as one string.
        for (AbstractInsnNode insn : node.methods.get(0).instructions.toArray()) {
            code.append(insn.getOpcode()).append(insn instanceof VarInsnNode ? "/" + ((VarInsnNode) insn).var : "")
                    .append(insn instanceof MethodInsnNode ? "/" + ((MethodInsnNode) insn).owner + "." + ((MethodInsnNode) insn).name + ((MethodInsnNode) insn).desc : "").append(' ');
        }
        assertEquals(Opcodes.ALOAD + "/5 " + Opcodes.ILOAD + "/2 " + Opcodes.ILOAD + "/3 " + Opcodes.ILOAD + "/4 "
                + Opcodes.INVOKESTATIC + "/com/mivetia/repair_items/RepairItems.anvilActivated(Luf;III)V "
                + Opcodes.ICONST_1 + " " + Opcodes.IRETURN + " ", code.toString());
    }

    @Test
    public void configuredItemOpensRepairElseTheGameAnvil() {
        Host.player.field_71135_a.sent.clear();
        // The lore Require 4 Test matches the default repair config, so this stack opens the
        // repair container.
        Host.player.field_71071_by.field_70462_a[0] = stack(Host.TOOL, 1, 10, "Require 4 Test");
        RepairItems.anvilActivated(Host.player, 1, 2, 3);
        assertTrue(Host.player.field_71070_bA instanceof ContainerRepair);
        assertNull(Host.player.anvil);
        // the revision packet: the client, which has no config yet, asks for it
        Client.toClient();
        assertEquals(1, Host.client.field_71174_a.queued.size());

        // Reset so the later assertNull shows that a plain item opens no repair container.
        Host.player.field_71070_bA = null;
        Host.player.field_71071_by.field_70462_a[0] = stack(Host.TOOL, 1, 10, "Plain");
        RepairItems.anvilActivated(Host.player, 1, 2, 3);
        assertArrayEquals(new int[] {1, 2, 3}, Host.player.anvil);
        // An empty slot 0 also falls back to the game's anvil, this time at the new coordinates.
        Host.player.field_71071_by.field_70462_a[0] = null;
        RepairItems.anvilActivated(Host.player, 4, 5, 6);
        assertArrayEquals(new int[] {4, 5, 6}, Host.player.anvil);
        assertNull(Host.player.field_71070_bA);
        // Client.toClient above emptied the sent list, so this shows that neither game-anvil case
        // sent a packet.
        assertTrue(Host.player.field_71135_a.sent.isEmpty());

        // A player whose world is built with true, as the client's is, gets neither the repair
        // container nor the game's anvil.
        EntityPlayer remote = new EntityPlayer(new World(true), "Alex");
        remote.field_71071_by.field_70462_a[0] = stack(Host.TOOL, 1, 10, "Require 4 Test");
        RepairItems.anvilActivated(remote, 1, 2, 3);
        assertNull(remote.anvil);
        assertNull(remote.field_71070_bA);
    }
}
