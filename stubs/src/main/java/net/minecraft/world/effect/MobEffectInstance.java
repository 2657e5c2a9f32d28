// Stand-in for Minecraft's MobEffectInstance (host engine; not rebuilt).
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

/** An effect on an entity: duration in ticks (-1 lasts forever), zero-based amplifier and flags. */
public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    /** getEffect */
    public MobEffect m_19544_() {
        return effect;
    }

    /** getDuration */
    public int m_19557_() {
        return duration;
    }

    /** getAmplifier */
    public int m_19564_() {
        return amplifier;
    }

    /** isAmbient */
    public boolean m_19571_() {
        return ambient;
    }

    /** isVisible */
    public boolean m_19572_() {
        return visible;
    }

    /** showIcon */
    public boolean m_19575_() {
        return showIcon;
    }

    /**
     * Merges a new instance of the same effect into this one: a higher amplifier replaces level and
     * duration (and flags), the same amplifier with a longer duration extends it. Returns whether it changed.
     */
    public boolean update(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && lastsLongerThanThis(other.duration)) {
            duration = other.duration;
            changed = true;
        }
        if (changed) {
            ambient = other.ambient;
            visible = other.visible;
            showIcon = other.showIcon;
        }
        return changed;
    }

    private boolean lastsLongerThanThis(int otherDuration) {
        return duration != -1 && (otherDuration == -1 || otherDuration > duration);
    }

    /** One tick on the entity: applies the effect when due and counts down. Returns whether it lasts on. */
    public boolean tick(LivingEntity entity) {
        if (duration != -1 && duration <= 0) {
            return false;
        }
        int clock = duration == -1 ? entity.f_19797_ : duration;
        if (effect.m_6584_(clock, amplifier)) {
            effect.m_6742_(entity, amplifier);
        }
        if (duration > 0) {
            duration--;
        }
        return duration == -1 || duration > 0;
    }
}
