// Stand-in for Minecraft's Attributes (host engine; not rebuilt): vanilla attributes, registered as the game's bootstrap does.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ =
            register("generic.max_health", new Attribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0));

    private Attributes() {
    }

    private static Attribute register(String path, Attribute attribute) {
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("minecraft", path), attribute);
        return attribute;
    }
}
