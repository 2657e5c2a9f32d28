// Stand-in for FML's ModConfig (host API, not rebuilt); the loader reads config/<modid>-<type>.toml.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
