package net.minecraft.item;

import net.minecraft.nbt.NBTTagByte;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagShort;

/** Stand-in for the game's item stack: id, size, damage and an optional tag. */
public class ItemStack {
    public int field_77993_c;
    public int field_77994_a;
    private int damage;
    private NBTTagCompound tag;

    public ItemStack(int id, int size, int damage) {
        this.field_77993_c = id;
        this.field_77994_a = size;
        this.damage = damage;
    }

    public Item func_77973_b() {
        return Item.byId(field_77993_c);
    }

    public int func_77960_j() {
        return damage;
    }

    public void func_77964_b(int damage) {
        this.damage = damage;
    }

    public int func_77958_k() {
        return func_77973_b() == null ? 0 : func_77973_b().maxDamage;
    }

    public int func_77976_d() {
        return func_77973_b() == null ? 64 : func_77973_b().maxStackSize;
    }

    public boolean func_77942_o() {
        return tag != null;
    }

    public NBTTagCompound func_77978_p() {
        return tag;
    }

    public void func_77982_d(NBTTagCompound tag) {
        this.tag = tag;
    }

    public ItemStack func_77946_l() {
        ItemStack copy = new ItemStack(field_77993_c, field_77994_a, damage);
        copy.tag = tag == null ? null : (NBTTagCompound) tag.func_74737_b();
        return copy;
    }

    public NBTTagList func_77986_q() {
        return tag != null && tag.func_74764_b("ench") ? (NBTTagList) tag.func_74781_a("ench") : null;
    }

    public NBTTagCompound func_77955_b(NBTTagCompound out) {
        out.func_74777_a("id", (short) field_77993_c);
        out.func_74782_a("Count", new NBTTagByte("", (byte) field_77994_a));
        out.func_74777_a("Damage", (short) damage);
        if (tag != null) {
            out.func_74782_a("tag", tag);
        }
        return out;
    }

    public static ItemStack func_77949_a(NBTTagCompound in) {
        if (Item.byId(in.func_74765_d("id")) == null) {
            return null;
        }
        // A compound without a "Count" byte throws here, because the tag is cast directly; the
        // game's compound reads a missing byte as 0.
        ItemStack stack = new ItemStack(in.func_74765_d("id"), ((NBTTagByte) in.func_74781_a("Count")).field_74756_a, in.func_74765_d("Damage"));
        if (in.func_74764_b("tag")) {
            stack.tag = in.func_74775_l("tag");
        }
        return stack;
    }
}
