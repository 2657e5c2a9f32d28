// Stand-in for FML's ModList (which mods are loaded; host API, not rebuilt).
package net.minecraftforge.fml;

import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private volatile Set<String> loaded = Set.of();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    void setLoaded(Set<String> modIds) {
        loaded = Set.copyOf(modIds);
    }
}
