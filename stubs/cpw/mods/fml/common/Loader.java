package cpw.mods.fml.common;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Stand-in for FML's loader. Baubles counts as loaded, since its stand-in is in stubs/. */
public class Loader {
    public static final Set<String> mods = new HashSet<>(Collections.singleton("Baubles"));

    public static boolean isModLoaded(String modid) {
        return mods.contains(modid);
    }
}
