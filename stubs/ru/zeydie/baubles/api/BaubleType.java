package ru.zeydie.baubles.api;

/** Stand-in for Baubles' bauble slots: the backpack slot alone. */
public enum BaubleType {
    BACKPACK;

    public static BaubleType getValue(String name) {
        return valueOf(name);
    }

    public int getSlot() {
        return ordinal();
    }
}
