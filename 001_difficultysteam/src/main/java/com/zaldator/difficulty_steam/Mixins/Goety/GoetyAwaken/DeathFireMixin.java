package com.zaldator.difficulty_steam.Mixins.Goety.GoetyAwaken;

import com.k1sak1.goetyawaken.common.entities.projectiles.DeathFire;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs DeathFire's own tick inside a guard for the missing particle class.
 */
@Pseudo
@Mixin(value = DeathFire.class, remap = false)
public abstract class DeathFireMixin extends Entity {
    @Unique
    private boolean difficultySteam$inTick;

    protected DeathFireMixin() {
        super(null, null);
    }

    // 只吞掉缺少 MagicSmokeParticle 类引起的错误
    // At HEAD the tick calls itself once more and cancels the outer call, so its own body runs
    // inside the catch; the inner call passes through.
    @Inject(method = "m_8119_", at = @At("HEAD"), cancellable = true, remap = false)
    private void difficultySteam$guardTick(CallbackInfo ci) {
        if (difficultySteam$inTick) return;
        difficultySteam$inTick = true;
        try {
            this.m_8119_();
        } catch (NoClassDefFoundError e) {
            // Only a NoClassDefFoundError naming MagicSmokeParticle is swallowed; other errors
            // propagate.
            if (e.getMessage() == null || !e.getMessage().contains("MagicSmokeParticle")) {
                throw e;
            }
        } finally {
            difficultySteam$inTick = false;
        }
        ci.cancel();
    }
}
