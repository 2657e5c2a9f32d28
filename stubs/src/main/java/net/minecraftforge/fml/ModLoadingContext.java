// Stand-in for FML's ModLoadingContext (the mod being constructed; host API, not rebuilt).
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    record RegisteredConfig(String modId, ModConfig.Type type, ForgeConfigSpec spec) {}

    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    final List<RegisteredConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** The mod's config, read by the loader from config/<modid>-<type>.toml. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new RegisteredConfig(ModLoader.activeModId(), type, spec));
    }
}
