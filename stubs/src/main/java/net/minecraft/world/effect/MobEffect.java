// Stand-in for Minecraft's MobEffect (host engine; not rebuilt).
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

/** An effect kind; subclasses choose on which ticks it acts and what it does then. */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** isDurationEffectTick: whether {@link #m_6742_} runs on this tick. */
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    /** applyEffectTick */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }
}
