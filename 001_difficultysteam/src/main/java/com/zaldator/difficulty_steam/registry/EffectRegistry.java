/*
 * Declares the mod's mob-effect deferred register under the difficulty_steam namespace and one
 * effect, gluttony_enhancement, whose instance comes from GluttonyEnhancementEffect's constructor
 * only once the register fires.
 */
package com.zaldator.difficulty_steam.registry;

import com.zaldator.difficulty_steam.effect.GluttonyEnhancementEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class EffectRegistry {

    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "difficulty_steam");
    public static final RegistryObject<MobEffect> GLUTTONY_ENHANCEMENT = EFFECTS.register("gluttony_enhancement", GluttonyEnhancementEffect::new);

    private EffectRegistry() {}
}
