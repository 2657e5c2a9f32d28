// Stand-in for GoetyAwaken's DamageCapManager (the Nameless One's hit cooldown and per-hit damage cap).
package com.k1sak1.goetyawaken.common.entities.hostile.undead.necromancer.damagecap;

import net.minecraft.world.damagesource.DamageSource;

public class DamageCapManager {
    /** Ticks after an accepted hit during which further hits are refused. */
    private static final int HIT_COOLDOWN_TICKS = 10;
    /** Above this share of the maximum combat progress, the rest of a hit is halved. */
    private static final float SOFT_HIT_SHARE = 0.1F;
    /** One hit deals at most this share of the maximum combat progress. */
    private static final float MAX_HIT_SHARE = 0.25F;

    private int hitCooldown;
    /** Damage taken so far. */
    private float combatProgress;
    private float maxCombatProgress;
    /** Set when a hit passed handleHurt this tick; a second hurt call in the same tick skips the checks. */
    private boolean hurtCall;

    /** Whether a hit may land: refused while the hit cooldown runs; an accepted hit restarts it. */
    public boolean handleHurt(DamageSource source, float amount) {
        if (hurtCall) {
            return true;
        }
        if (hitCooldown > 0 || amount <= 0.0F) {
            return false;
        }
        hurtCall = true;
        hitCooldown = HIT_COOLDOWN_TICKS;
        return true;
    }

    /** Halves the part of the hit above the soft share of the maximum (when a maximum is set). */
    public float applyDynamicReduction(float amount) {
        float soft = maxCombatProgress * SOFT_HIT_SHARE;
        if (maxCombatProgress <= 0.0F || amount <= soft) {
            return amount;
        }
        return soft + (amount - soft) * 0.5F;
    }

    /** Cuts the hit to the per-hit cap (when a maximum is set) and counts it as combat progress. */
    public float capDamage(float amount) {
        float dealt = maxCombatProgress > 0.0F ? Math.min(amount, maxCombatProgress * MAX_HIT_SHARE) : amount;
        combatProgress += dealt;
        return dealt;
    }

    public void tick() {
        if (hitCooldown > 0) {
            hitCooldown--;
        }
        hurtCall = false;
    }

    public int getHitCooldown() {
        return hitCooldown;
    }

    public void setHitCooldown(int hitCooldown) {
        this.hitCooldown = hitCooldown;
    }

    public float getCombatProgress() {
        return combatProgress;
    }

    public float getMaxCombatProgress() {
        return maxCombatProgress;
    }

    public void setMaxCombatProgress(float maxCombatProgress) {
        this.maxCombatProgress = maxCombatProgress;
    }
}
