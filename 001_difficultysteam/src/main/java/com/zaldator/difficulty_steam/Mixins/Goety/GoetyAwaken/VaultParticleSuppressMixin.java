/*
 * Suppresses a vault block's client-side particles by cancelling its ambient and activation
 * particle methods at entry. The handlers repeat the targets' parameters so the injections match
 * their signatures, but they never use those values. The pseudo marker lets loading go on when the
 * target class is absent.
 */
package com.zaldator.difficulty_steam.Mixins.Goety.GoetyAwaken;

import com.k1sak1.goetyawaken.common.blocks.entity.VaultBlockEntity;
import com.k1sak1.goetyawaken.common.blocks.entity.vault.VaultSharedData;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 拦截 GoetyAwaken 金库的环境粒子与激活粒子生成。
 * <p>
 * 通过在方法入口取消调用，阻止粒子生成。
 * </p>
 */
@Pseudo
@Mixin(VaultBlockEntity.Client.class)
public class VaultParticleSuppressMixin {

    /**
     * 取消 {@code spawnAmbientParticles}，拦截环境粒子生成。
     */
    @Inject(
            method = "spawnAmbientParticles",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void grae$cancelAmbientParticles(Level world, BlockPos pos, VaultSharedData sharedData, CallbackInfo ci) {
        // Cancelling here makes spawnAmbientParticles return at once, so nothing is spawned for
        // any position or shared-data state.
        ci.cancel();
    }

    /**
     * 取消 {@code spawnActivateParticles}，拦截激活时的粒子生成。
     */
    @Inject(
            method = "spawnActivateParticles",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void grae$cancelActivateParticles(Level world, BlockPos pos, BlockState state, VaultSharedData sharedData, CallbackInfo ci) {
        // The same pattern applies to activation: the method returns before its body runs,
        // whatever block state is passed in.
        ci.cancel();
    }
}
