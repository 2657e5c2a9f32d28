package com.zaldator.difficulty_steam.Mixins.Goety.GoetyAwaken;

import com.Polarice3.Goety.common.entities.neutral.AbstractNecromancer;
import com.k1sak1.goetyawaken.common.entities.hostile.undead.necromancer.AbstractNamelessOne;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wraps the boss tick so a missing client particle class does not crash the entity.
 */
@Pseudo
@Mixin(value = AbstractNamelessOne.class, remap = false)
public abstract class AbstractNamelessOneMixin extends AbstractNecromancer {
    @Unique
    private boolean difficultySteam$inTick;

    protected AbstractNamelessOneMixin() {
        // Null arguments are never used; mixin constructors are not applied to the target.
        super(null, null);
    }

    // At HEAD the tick calls itself once more and cancels the outer call, so the boss's own tick
    // runs inside the catch; the inner call passes through.
    @Inject(method = "m_8119_", at = @At("HEAD"), cancellable = true, remap = false)
    private void difficultySteam$guardTick(CallbackInfo ci) {
        if (difficultySteam$inTick) return;
        difficultySteam$inTick = true;
        try {
            this.m_8119_();
        } catch (NoClassDefFoundError e) {
            // 只吞掉缺少 GatherTrailParticle 类引起的错误
            if (e.getMessage() == null || !e.getMessage().contains("GatherTrailParticle")) {
                throw e;
            }
        } finally {
            difficultySteam$inTick = false;
        }
        ci.cancel();
    }
}
