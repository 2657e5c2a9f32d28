/*
 * Cancels a summoning spell's castSpell at entry, which removes its smoke particles and every
 * other effect in that method.
 */
package com.zaldator.difficulty_steam.Mixins.Goety.GoetyAwaken;

import com.k1sak1.goetyawaken.common.entities.ally.undead.necromancer.AbstractWraithNecromancer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 取消 GoetyAwaken 怨魂死灵法师召唤法术的效果。
 * <p>
 * 在入口处取消 {@code castSpell} 方法，从而阻止其中的烟雾粒子生成。
 * </p>
 */
@Pseudo
@Mixin(AbstractWraithNecromancer.WraithSummoningSpell.class)
public class WraithNecromancerParticleSuppressMixin {

    @Inject(
            method = "castSpell",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void grae$cancelMagicSmokeParticle(CallbackInfo ci) {
        // Cancelling at HEAD means no part of castSpell's body runs on any call.
        ci.cancel();
    }
}
