/*
 * Stops a trial spawner's particle code from running by cancelling three of its methods at entry,
 * so none of their bodies execute. The pseudo marker lets loading go on when the target class is
 * absent.
 */
package com.zaldator.difficulty_steam.Mixins.Goety.GoetyAwaken;

import com.k1sak1.goetyawaken.common.blocks.entity.trial_spawner.TrialSpawner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 抑制 GoetyAwaken 试炼刷怪笼的粒子效果。
 * <p>
 * 在方法入口直接取消客户端 {@code tickClient}、
 * 召唤生物时的 {@code addSpawnParticles} 与
 * 退出物品时的 {@code addEjectItemParticles}。
 * </p>
 */
@Pseudo
@Mixin(TrialSpawner.class)
public class TrialSpawnerParticleSuppressMixin {

    /**
     * Cancelling tickClient at HEAD drops the whole client tick body, including anything that
     * method does besides particles.
     */
    @Inject(
            method = "tickClient",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void grae$cancelTrialSpawnerClientParticles(CallbackInfo ci) {
        ci.cancel();
    }

    /**
     * The handler is static because a mixin handler must match its target's staticness, and this
     * target is static.
     */
    @Inject(
            method = "addSpawnParticles",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void grae$cancelTrialSpawnerServerParticles(CallbackInfo ci) {
        ci.cancel();
    }

    @Inject(
            method = "addEjectItemParticles",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void grae$cancelTrialSpawnerEjectParticles(CallbackInfo ci) {
        ci.cancel();
    }
}
