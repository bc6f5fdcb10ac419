package net.minecraft.util;

/** Stand-in for the game's resource name, "domain:path", found as assets/domain/path. */
public class ResourceLocation {
    public final String domain;
    public final String path;

    public ResourceLocation(String name) {
        this(name.contains(":") ? name.substring(0, name.indexOf(':')) : "minecraft", name.substring(name.indexOf(':') + 1));
    }

    public ResourceLocation(String domain, String path) {
        this.domain = domain;
        this.path = path;
    }
}
