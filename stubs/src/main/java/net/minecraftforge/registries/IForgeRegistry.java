// Stand-in for Forge's IForgeRegistry (host API, not rebuilt).
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /** Adds a value under its id, as a mod's registration does. */
    void register(ResourceLocation key, V value);

    boolean containsKey(ResourceLocation key);

    /** The value with that id, or null. */
    V getValue(ResourceLocation key);

    /** The id of a registered value, or null. */
    ResourceLocation getKey(V value);
}
