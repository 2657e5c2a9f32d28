/*
 * Changes goetyawaken's DamageCapManager through optional injections, which apply without error if
 * a target method is missing. Its private hitCooldown is reached by reflection, and
 * getMaxCombatProgress by a reflective call. Under NAMELESS_DAMAGE_RELIEF, the cooldown is capped
 * each tick and zeroed before any high-damage hit. Under DISABLE_NAMELESS_INVULN, handleHurt is
 * cancelled and returns true. Either option skips applyDynamicReduction. Each hook tests the two
 * options in opposite ways, so only one handleHurt head hook acts on any call, whatever order they
 * run in.
 */
package com.zaldator.difficulty_steam.Mixins.Goety.GoetyAwaken;

import com.zaldator.difficulty_steam.config.Config;
import com.k1sak1.goetyawaken.common.entities.hostile.undead.necromancer.damagecap.DamageCapManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(value = DamageCapManager.class, remap = false)
public abstract class NamelessOneDamageReliefMixin {

    private static Field cachedHitCooldown;
    /**
     * Set before the lookup is attempted, so a failed lookup is cached as null and never retried.
     * Every later read or write is then a no-op.
     */
    private static boolean hitCooldownResolved;

    private static Field cooldownField() {
        if (!hitCooldownResolved) {
            hitCooldownResolved = true;
            try {
                Field f = DamageCapManager.class.getDeclaredField("hitCooldown");
                f.setAccessible(true);
                cachedHitCooldown = f;
            } catch (Throwable ignored) {
                cachedHitCooldown = null;
            }
        }
        return cachedHitCooldown;
    }

    /**
     * Returns -1 when the field is unavailable or the read fails. The tick hook treats that like
     * 0, as nothing to clamp.
     */
    private int relief$getCooldown() {
        Field f = cooldownField();
        if (f == null) return -1;
        try {
            return f.getInt(this);
        } catch (Throwable t) {
            return -1;
        }
    }

    /**
     * Clamps negative values to 0, so a cap of -5 writes 0. If the field cannot be written, it
     * silently does nothing.
     */
    private void relief$setCooldown(int value) {
        Field f = cooldownField();
        if (f == null) return;
        try {
            f.setInt(this, Math.max(0, value));
        } catch (Throwable ignored) {
        }
    }

    private static Method cachedGetMaxCombat;
    private static boolean getMaxCombatResolved;

    private static Method maxCombatMethod() {
        if (!getMaxCombatResolved) {
            getMaxCombatResolved = true;
            try {
                // getMethod finds only public methods, though it also searches inherited ones.
                cachedGetMaxCombat = DamageCapManager.class.getMethod("getMaxCombatProgress");
            } catch (Throwable ignored) {
                cachedGetMaxCombat = null;
            }
        }
        return cachedGetMaxCombat;
    }

    /**
     * Falls back to 0 when the method is missing or throws. In percent mode that makes the
     * threshold 0, so every positive hit counts as high.
     */
    private float relief$getMaxCombat() {
        Method m = maxCombatMethod();
        if (m == null) return 0.0F;
        try {
            return ((Number) m.invoke(this)).floatValue();
        } catch (Throwable t) {
            return 0.0F;
        }
    }

    /**
     * Example in percent mode: a max combat progress of 200 and a percent of 0.25 give a threshold
     * of 50. A hit of 60 is high, while exactly 50 is not, because the test is strict. Zero or
     * negative amounts are never high.
     */
    private boolean relief$isHighDamage(float amount) {
        if (amount <= 0.0F) return false;
        float threshold;
        if (Config.NAMELESS_HIGH_DAMAGE_MODE.get()) {
            threshold = relief$getMaxCombat() * Config.NAMELESS_HIGH_DAMAGE_PERCENT.get().floatValue();
        } else {
            threshold = Config.NAMELESS_HIGH_DAMAGE_FIXED.get().floatValue();
        }
        return amount > threshold;
    }

    // 每 tick 把 hitCooldown 上限锁死在 NAMELESS_FORCE_INVULN_TICKS
    @Inject(method = "tick", at = @At("HEAD"), remap = false, require = 0)
    private void difficultySteam$reliefClampCooldown(CallbackInfo ci) {
        if (Config.DISABLE_NAMELESS_INVULN.get()) {
            return;
        }
        if (!Config.NAMELESS_DAMAGE_RELIEF.get()) {
            return;
        }
        // A value of 0 or -1 (unreadable) leaves nothing to clamp.
        int cur = relief$getCooldown();
        if (cur <= 0) {
            return;
        }
        // Example with a cap of 10: a cooldown of 25 becomes 10 and a cooldown of 7 stays 7. A cap
        // of 0 or below zeroes the cooldown on every tick.
        int cap = Config.NAMELESS_FORCE_INVULN_TICKS.get();
        if (cap <= 0) {
            relief$setCooldown(0);
        } else if (cur > cap) {
            relief$setCooldown(cap);
        }
    }

    // 高伤直接把 hitCooldown 清零
    @Inject(method = "handleHurt", at = @At("HEAD"), remap = false, require = 0)
    private void difficultySteam$reliefClearCooldownOnHighDamage(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (Config.DISABLE_NAMELESS_INVULN.get()) {
            return;
        }
        if (!Config.NAMELESS_DAMAGE_RELIEF.get()) {
            return;
        }
        // Running at HEAD, the zeroing happens before handleHurt's own body reads the cooldown.
        if (relief$isHighDamage(amount)) {
            relief$setCooldown(0);
        }
    }

    // 想完全拔掉无敌时就直接 cancel 掉 handleHurt，并把内部几个早退标志打成 true 绕过
    @Inject(method = "handleHurt", at = @At("HEAD"), remap = false, cancellable = true, require = 0)
    private void difficultySteam$disableHandleHurt(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (!Config.DISABLE_NAMELESS_INVULN.get()) {
            return;
        }
        // Sets the three flags on this manager before returning true, so the original handleHurt
        // body never runs.
        relief$markHurtFlags(true);
        cir.setReturnValue(true);
    }

    /**
     * Each name is resolved on its own. Missing fields and failed writes are skipped, so the
     * remaining flags are still set.
     */
    private void relief$markHurtFlags(boolean value) {
        String[] names = new String[] { "hurtCall", "actuallyHurtCall", "hurtFinalCall" };
        for (String name : names) {
            Field f = relief$flagField(name);
            if (f == null) continue;
            try {
                f.setBoolean(this, value);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Found fields and names known to be missing are both cached, so in the usual case each name
     * is reflected only once. Concurrent maps keep parallel callers from corrupting either cache.
     */
    private static final Map<String, Field> FLAG_FIELD_CACHE = new ConcurrentHashMap<>();
    private static final Set<String> FLAG_FIELD_MISSING = ConcurrentHashMap.newKeySet();

    private static Field relief$flagField(String name) {
        if (FLAG_FIELD_MISSING.contains(name)) return null;
        Field cached = FLAG_FIELD_CACHE.get(name);
        if (cached != null) return cached;
        try {
            Field f = DamageCapManager.class.getDeclaredField(name);
            f.setAccessible(true);
            FLAG_FIELD_CACHE.put(name, f);
            return f;
        } catch (Throwable ignored) {
            FLAG_FIELD_MISSING.add(name);
            return null;
        }
    }

    // 开着伤害缓解或免无敌时都跳过动态减伤
    @Inject(method = "applyDynamicReduction", at = @At("HEAD"), remap = false, cancellable = true, require = 0)
    private void difficultySteam$reliefBypassDynamicReduction(float amount, CallbackInfoReturnable<Float> cir) {
        // Returning the input unchanged skips the original reduction entirely.
        if (!Config.NAMELESS_DAMAGE_RELIEF.get() && !Config.DISABLE_NAMELESS_INVULN.get()) {
            return;
        }
        cir.setReturnValue(amount);
    }
}
