package cpw.mods.fml.common;

/** Stand-in for FML's tick kinds. */
public enum TickType {
    SERVER, CLIENT
}
