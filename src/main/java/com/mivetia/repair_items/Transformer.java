/*
 * Class transformer that passes every class through unchanged except the one named "amv". In that
 * class, the method with name "a" and the given descriptor gets its body replaced by a call to
 * RepairItems.anvilActivated followed by returning 1. The lookup helpers scan a ClassNode's
 * methods in declaration order and return the first match or null.
 */
package com.mivetia.repair_items;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public class Transformer implements IClassTransformer {

	public MethodNode getByName(ClassNode cn, String name){
		for (MethodNode mn : cn.methods) {
			if(!mn.name.equals(name))
				continue;
			return mn;
		}
		return null;
	}

	public MethodNode getByNameAndSign(ClassNode cn, String name, String desc){
		for (MethodNode mn : cn.methods) {
			if(!mn.name.equals(name) || !mn.desc.equals(desc))
				continue;
			return mn;
		}
		return null;
	}

	public byte[] patchAnvil(byte[] bytes)
	{
		ClassNode cn = new ClassNode();
		ClassReader cr = new ClassReader(bytes);
		cr.accept(cn, 0);

		// Replace the block activation body with RepairItems.anvilActivated(player, x, y, z); return true;
		MethodNode met = getByNameAndSign(cn, "a", "(Labw;IIILuf;IFFF)Z");

		// insert adds each instruction at the start of the list, so the lines below run in
		// reverse. The resulting body is ALOAD 5, ILOAD 2, ILOAD 3, ILOAD 4, INVOKESTATIC,
		// ICONST_1, IRETURN. If the method is not found, met is null and this line throws
		// NullPointerException.
		met.instructions.clear();
		met.instructions.insert(new InsnNode(Opcodes.IRETURN));
		met.instructions.insert(new InsnNode(Opcodes.ICONST_1));
		met.instructions.insert(new MethodInsnNode(Opcodes.INVOKESTATIC, "com/mivetia/repair_items/RepairItems", "anvilActivated", "(Luf;III)V"));
		met.instructions.insert(new VarInsnNode(Opcodes.ILOAD, 4));
		met.instructions.insert(new VarInsnNode(Opcodes.ILOAD, 3));
		met.instructions.insert(new VarInsnNode(Opcodes.ILOAD, 2));
		met.instructions.insert(new VarInsnNode(Opcodes.ALOAD, 5));

		ClassWriter cw = new ClassWriter(0);
		cn.accept(cw);
		return cw.toByteArray();
	}

	@Override
	public byte[] transform(String name, String transformedName, byte[] bytes) {

		// The switch matches on name, not transformedName.
		switch (name) {
			case "amv":
				return patchAnvil(bytes);
		}

		return bytes;
	}
}
