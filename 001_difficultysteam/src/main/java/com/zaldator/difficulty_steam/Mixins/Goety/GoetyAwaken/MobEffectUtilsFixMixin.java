/*
 * When RESTORE_VANILLA_EFFECT_ADD is on, this replaces goetyawaken's MobEffectUtils.forceAdd. It
 * hands the effect and source to the target's m_147207_ and skips forceAdd's own body. When the
 * option is off, forceAdd runs untouched.
 */
package com.zaldator.difficulty_steam.Mixins.Goety.GoetyAwaken;

import com.zaldator.difficulty_steam.config.Config;
import com.k1sak1.goetyawaken.utils.MobEffectUtils;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(value = MobEffectUtils.class, remap = false)
public abstract class MobEffectUtilsFixMixin {

    @Inject(method = "forceAdd", at = @At("HEAD"), cancellable = true, remap = false)
    private static void difficultySteam$restoreVanillaEffectAdd(LivingEntity target, MobEffectInstance effectInstance, Entity sourceEntity, CallbackInfo ci) {
        // The option is read on every call, so changing it affects the next forceAdd.
        if (!Config.RESTORE_VANILLA_EFFECT_ADD.get()) {
            return;
        }
        target.m_147207_(effectInstance, sourceEntity);
        // Cancelling after the call is what keeps the original forceAdd body from also running.
        ci.cancel();
    }
}
