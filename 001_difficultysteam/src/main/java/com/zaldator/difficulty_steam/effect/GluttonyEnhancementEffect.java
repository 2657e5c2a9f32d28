/*
 * Defines a beneficial mob effect with a fixed colour that does nothing by itself. m_6584_ returns
 * false for every duration and amplifier, and m_6742_ is empty, so the effect only matters where
 * other code checks for it.
 */
package com.zaldator.difficulty_steam.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * 暴食增强效果：仅作标记使用，自身不执行任何 tick 逻辑。
 */
public class GluttonyEnhancementEffect extends MobEffect {
    public GluttonyEnhancementEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x6B1738);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier) {
    }
}
