package com.zaldator.difficulty_steam.Mixins.Goety.GoetyAwaken;

import com.k1sak1.goetyawaken.common.entities.ally.undead.skeleton.VanguardChampion;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 修复 GoetyAwaken 模组的 VanguardChampion 实体兼容性问题。
 * <p>
 * 在 {@code tick()} 方法中捕获因缺少 {@code WindBlowParticle} 类而抛出的
 * {@link NoClassDefFoundError} 并忽略它，避免游戏崩溃。
 * </p>
 */
@Pseudo
@Mixin(value = VanguardChampion.class, remap = false)
public abstract class VanguardChampionMixin extends Mob {
    @Unique
    private boolean difficultySteam$inTick;

    /**
     * This constructor only satisfies the compiler for extending Mob; mixin classes are never
     * instantiated, so the null arguments are never passed.
     */
    protected VanguardChampionMixin() {
        super(null, null);
    }

    /**
     * 安全地执行 VanguardChampion 自身的 tick() 方法，捕获并忽略与 WindBlowParticle 相关的 NoClassDefFoundError。
     */
    @Inject(method = "m_8119_", at = @At("HEAD"), cancellable = true, remap = false)
    private void difficultySteam$guardTick(CallbackInfo ci) {
        // At HEAD the tick calls itself once more and cancels the outer call, so the target's own
        // tick body runs inside the catch; the inner call passes through.
        if (difficultySteam$inTick) return;
        difficultySteam$inTick = true;
        try {
            this.m_8119_();
        } catch (NoClassDefFoundError e) {
            // A null message is rethrown too, so only errors that name WindBlowParticle are
            // swallowed.
            if (e.getMessage() == null || !e.getMessage().contains("WindBlowParticle")) {
                // 如果不是 WindBlowParticle 错误，重新抛出异常
                throw e;
            }
        } finally {
            difficultySteam$inTick = false;
        }
        ci.cancel();
    }
}
