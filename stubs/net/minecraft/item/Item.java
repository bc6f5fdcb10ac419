package net.minecraft.item;

/** Stand-in for the game's item: an id-indexed registry of items with their limits. */
public class Item {
    private static final Item[] items = new Item[32000];

    public final int maxDamage;
    public final int maxStackSize;

    /** Registers the item under its id. */
    public Item(int id, int maxDamage, int maxStackSize) {
        this.maxDamage = maxDamage;
        this.maxStackSize = maxStackSize;
        items[id] = this;
    }

    public static Item byId(int id) {
        return id >= 0 && id < items.length ? items[id] : null;
    }
}
