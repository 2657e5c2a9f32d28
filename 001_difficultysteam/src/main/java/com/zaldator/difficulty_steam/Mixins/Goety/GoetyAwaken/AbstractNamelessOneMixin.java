package com.zaldator.difficulty_steam.Mixins.Goety.GoetyAwaken;

import com.Polarice3.Goety.common.entities.neutral.AbstractNecromancer;
import com.k1sak1.goetyawaken.common.entities.hostile.undead.necromancer.AbstractNamelessOne;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Wraps the boss tick so a missing client particle class does not crash the entity.
 */
@Pseudo
@Mixin(value = AbstractNamelessOne.class, remap = false)
public abstract class AbstractNamelessOneMixin extends AbstractNecromancer {

    protected AbstractNamelessOneMixin() {
        // Null arguments are never used; mixin constructors are not applied to the target.
        super(null, null);
    }

    @Override
    public void m_8119_() {
        try {
            super.m_8119_();
        } catch (NoClassDefFoundError e) {
            // 只吞掉缺少 GatherTrailParticle 类引起的错误
            if (e.getMessage() == null || !e.getMessage().contains("GatherTrailParticle")) {
                throw e;
            }
        } catch (Exception ignored) {

        }
    }
}
