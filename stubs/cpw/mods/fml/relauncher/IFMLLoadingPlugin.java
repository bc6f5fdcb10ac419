package cpw.mods.fml.relauncher;

import java.util.Map;

/** Stand-in for FML's coremod loading plugin, named by a jar's FMLCorePlugin manifest attribute. */
public interface IFMLLoadingPlugin {
    String[] getLibraryRequestClass();

    String[] getASMTransformerClass();

    String getModContainerClass();

    String getSetupClass();

    void injectData(Map<String, Object> data);
}
