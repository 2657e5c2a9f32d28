// Stand-in for Forge's ForgeRegistry (a registry of game objects by id; host API, not rebuilt).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Values by id. A registry may name the engine class whose loading registers the vanilla entries
 * (as the game's bootstrap does); that class is loaded at the first lookup.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    /** Every registry, in creation order: the order their RegisterEvents are posted in. */
    private static final List<ForgeRegistry<?>> ALL = new ArrayList<>();
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> BY_KEY = new HashMap<>();

    private final String name;
    private final String bootstrapClass;
    private boolean bootstrapped;
    private final Map<ResourceLocation, V> byId = new HashMap<>();
    private final Map<V, ResourceLocation> ids = new IdentityHashMap<>();

    ForgeRegistry(String name, String bootstrapClass) {
        this.name = name;
        this.bootstrapClass = bootstrapClass;
        ALL.add(this);
    }

    /** The registry behind a vanilla registry key, such as the creative tabs'. */
    @SuppressWarnings("unchecked")
    static synchronized <V> ForgeRegistry<V> forKey(ResourceKey<?> key) {
        return (ForgeRegistry<V>) BY_KEY.computeIfAbsent(key, k -> new ForgeRegistry<>(String.valueOf(k.m_135782_()), null));
    }

    /** Host: posts one RegisterEvent per registry on a mod bus, in creation order. */
    public static void postRegisterEvents(IEventBus modBus) {
        for (ForgeRegistry<?> registry : List.copyOf(ALL)) {
            modBus.post(new RegisterEvent(registry));
        }
    }

    /** Host: every registry, in creation order. */
    public static List<ForgeRegistry<?>> all() {
        return List.copyOf(ALL);
    }

    /** The ids registered so far. */
    public Set<ResourceLocation> getKeys() {
        bootstrap();
        return byId.keySet();
    }

    @Override
    public void register(ResourceLocation key, V value) {
        // Never locked, unlike Forge's frozen registries.
        bootstrap();
        if (byId.containsKey(key)) {
            throw new IllegalStateException("Duplicate registration " + key + " in registry " + name);
        }
        byId.put(key, value);
        ids.put(value, key);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        bootstrap();
        return byId.containsKey(key);
    }

    @Override
    public V getValue(ResourceLocation key) {
        bootstrap();
        // Null for an unknown id; Forge's defaulted registries, such as items, give the default
        // entry instead.
        return byId.get(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        bootstrap();
        // Likewise null where Forge gives the default key.
        return ids.get(value);
    }

    private void bootstrap() {
        if (!bootstrapped && bootstrapClass != null) {
            bootstrapped = true;
            try {
                Class.forName(bootstrapClass, true, ForgeRegistry.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // No engine class holds vanilla entries for this registry.
            }
        }
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
