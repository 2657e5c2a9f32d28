// Stand-in for Forge's ForgeRegistries (host API, not rebuilt).
package net.minecraftforge.registries;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

/**
 * Only these three registries exist here; Forge's class defines many more.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS =
            new ForgeRegistry<>("minecraft:mob_effect", "net.minecraft.world.effect.MobEffects");
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>("minecraft:item", "net.minecraft.world.item.Items");
    public static final IForgeRegistry<Attribute> ATTRIBUTES =
            new ForgeRegistry<>("minecraft:attribute", "net.minecraft.world.entity.ai.attributes.Attributes");
}
