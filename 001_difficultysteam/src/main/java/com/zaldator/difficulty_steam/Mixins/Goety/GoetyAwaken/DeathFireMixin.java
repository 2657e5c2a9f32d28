package com.zaldator.difficulty_steam.Mixins.Goety.GoetyAwaken;

import com.k1sak1.goetyawaken.common.entities.projectiles.DeathFire;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Overwrites DeathFire's tick with a guarded call to Entity's tick.
 */
@Pseudo
@Mixin(value = DeathFire.class, remap = false)
public abstract class DeathFireMixin extends Entity {

    protected DeathFireMixin() {
        super(null, null);
    }

    // 只吞掉缺少 MagicSmokeParticle 类引起的错误
    @Override
    @Overwrite
    public void m_8119_() {
        try {
            super.m_8119_();
        } catch (NoClassDefFoundError e) {
            // Only a NoClassDefFoundError naming MagicSmokeParticle is swallowed; other errors
            // propagate.
            if (e.getMessage() == null || !e.getMessage().contains("MagicSmokeParticle")) {
                throw e;
            }
        } catch (Exception ignored) {

        }
    }
}
