// Stand-in for Forge's RegistryObject (a registered value, filled in when its registry is populated; host API, not rebuilt).
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private T value;

    RegistryObject(ResourceLocation name) {
        this.name = name;
    }

    void updateValue(T value) {
        this.value = value;
    }

    public ResourceLocation getId() {
        return name;
    }

    /** The registered value; throws before the registry event has run, as Forge does. */
    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + name);
        }
        return value;
    }
}
