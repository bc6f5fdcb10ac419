package net.minecraft.launchwrapper;

/** Stand-in for launchwrapper's class transformer: the loader hands it each class's bytes. */
public interface IClassTransformer {
    byte[] transform(String name, String transformedName, byte[] bytes);
}
