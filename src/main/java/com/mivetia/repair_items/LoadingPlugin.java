/*
 * Tells the coremod loader to run Transformer over loaded classes. Every other hook returns null
 * or does nothing, so no library, mod container or setup class is added.
 */
package com.mivetia.repair_items;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

import java.util.Map;

/**
 * Coremod entry named by the jar's FMLCorePlugin manifest attribute: registers Transformer.
 */
public class LoadingPlugin implements IFMLLoadingPlugin {

    @Override
    public String[] getLibraryRequestClass() {
        return null;
    }

    @Override
    public String[] getASMTransformerClass() {
        // AnvilTest instantiates each name in this array and runs it over a built class.
        return new String[] {Transformer.class.getName()};
    }

    @Override
    public String getModContainerClass() {
        return null;
    }

    @Override
    public String getSetupClass() {
        return null;
    }

    @Override
    public void injectData(Map<String, Object> data) {
    }
}
