/*
 * Hooks AbstractNamelessOne's m_6469_ at three points, all optional injections. At the head, and
 * again just before its call into AbstractNecromancer's m_6469_, it zeroes the entity's
 * invulnerable counter, found by reflection on Entity. When DISABLE_NAMELESS_INVULN is set, it
 * also raises three flags on the entity's damageCapManager. On return, in relief-only mode, a
 * successful hit sets both that counter and the manager's hit cooldown to
 * NAMELESS_FORCE_INVULN_TICKS. Reflective lookups run once, and a failure leaves the matching step
 * a permanent no-op.
 */
package com.zaldator.difficulty_steam.Mixins.Goety.GoetyAwaken;

import com.zaldator.difficulty_steam.config.Config;
import com.k1sak1.goetyawaken.common.entities.hostile.undead.necromancer.AbstractNamelessOne;
import com.k1sak1.goetyawaken.common.entities.hostile.undead.necromancer.damagecap.DamageCapManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(value = AbstractNamelessOne.class, remap = false)
public abstract class NamelessOneHurtUnlockMixin {

    private static Field cachedInvulnField;
    /**
     * Each resolved flag is set before its lookup, so a failed lookup is not retried and its
     * cached value stays null.
     */
    private static boolean invulnFieldResolved;
    private static Field cachedManagerField;
    private static boolean managerFieldResolved;

    @Inject(method = "m_6469_", at = @At("HEAD"), remap = false, require = 0)
    private void difficultySteam$unlockHurtHead(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Either option clears the counter at entry.
        if (!Config.NAMELESS_DAMAGE_RELIEF.get() && !Config.DISABLE_NAMELESS_INVULN.get()) {
            return;
        }
        this.unlock$setInvulnTicks(0);
    }

    @Inject(method = "m_6469_", at = @At(value = "INVOKE",
            target = "Lcom/Polarice3/Goety/common/entities/neutral/AbstractNecromancer;m_6469_(Lnet/minecraft/world/damagesource/DamageSource;F)Z"), remap = false, require = 0)
    private void difficultySteam$unlockBeforeSuper(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (!Config.NAMELESS_DAMAGE_RELIEF.get() && !Config.DISABLE_NAMELESS_INVULN.get()) {
            return;
        }
        // Zeroed again right before the super call, so that call sees 0 regardless of anything
        // that set the counter after HEAD.
        this.unlock$setInvulnTicks(0);
        // The manager flags are raised only in disable mode. Relief mode leaves them as they are.
        if (Config.DISABLE_NAMELESS_INVULN.get()) {
            this.unlock$markManagerHurtFlags();
        }
    }

    @Inject(method = "m_6469_", at = @At("RETURN"), remap = false, require = 0)
    private void difficultySteam$clampInvulnAfterHurt(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Only relief mode without disable reaches the clamp. In disable mode nothing is restored
        // after the hit.
        if (Config.DISABLE_NAMELESS_INVULN.get()) {
            return;
        }
        if (!Config.NAMELESS_DAMAGE_RELIEF.get()) {
            return;
        }
        // Only a hit that reported success re-arms protection. Example with a cap of 10: the
        // counter and the cooldown both become 10. A cap of -3 gives 0 for both. A false return
        // leaves both unchanged.
        if (cir.getReturnValue() == Boolean.TRUE) {
            int cap = Config.NAMELESS_FORCE_INVULN_TICKS.get();
            this.unlock$setInvulnTicks(Math.max(0, cap));
            this.unlock$setDamageCapCooldown(Math.max(0, cap));
        }
    }

    /**
     * Reads the manager from this entity and sets the three flags true on it. A missing manager or
     * field ends the method quietly, and every exception is swallowed.
     */
    private void unlock$markManagerHurtFlags() {
        try {
            Field mgrField = unlock$managerField();
            if (mgrField == null) return;
            Object mgr = mgrField.get(this);
            if (mgr == null) return;

            String[] names = new String[] { "hurtCall", "actuallyHurtCall", "hurtFinalCall" };
            for (String name : names) {
                Field f = unlock$flagField(name);
                if (f == null) continue;
                try {
                    f.setBoolean(mgr, true);
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private void unlock$setInvulnTicks(int ticks) {
        if (!invulnFieldResolved) {
            invulnFieldResolved = true;
            // The names are tried in order and the first one found is cached. If neither exists,
            // every later call returns without effect.
            String[] candidates = new String[] { "invulnerableTime", "f_19802_" };
            for (String name : candidates) {
                try {
                    Field f = Entity.class.getDeclaredField(name);
                    f.setAccessible(true);
                    cachedInvulnField = f;
                    break;
                } catch (Throwable ignored) {
                }
            }
        }
        if (cachedInvulnField == null) return;
        try {
            // Negative requests clamp to 0.
            cachedInvulnField.setInt(this, Math.max(0, ticks));
        } catch (Throwable ignored) {
        }
    }

    private static Field unlock$managerField() {
        if (!managerFieldResolved) {
            managerFieldResolved = true;
            try {
                // getDeclaredField sees only fields declared directly on AbstractNamelessOne, not
                // inherited ones.
                Field f = AbstractNamelessOne.class.getDeclaredField("damageCapManager");
                f.setAccessible(true);
                cachedManagerField = f;
            } catch (Throwable ignored) {
                cachedManagerField = null;
            }
        }
        return cachedManagerField;
    }

    /**
     * This class keeps its own pair of caches, separate from the identically shaped maps in
     * NamelessOneDamageReliefMixin.
     */
    private static final Map<String, Field> FLAG_FIELD_CACHE = new ConcurrentHashMap<>();
    private static final Set<String> FLAG_FIELD_MISSING = ConcurrentHashMap.newKeySet();

    private static Field unlock$flagField(String name) {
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

    private static Method cachedSetCooldown;
    private static boolean setCooldownResolved;

    private void unlock$setDamageCapCooldown(int ticks) {
        try {
            Field mgrField = unlock$managerField();
            if (mgrField == null) return;
            Object mgr = mgrField.get(this);
            if (mgr == null) return;
            // The usual path is a direct typed call. The reflective branch below runs only if the
            // stored object is not a DamageCapManager.
            if (mgr instanceof DamageCapManager capManager) {
                capManager.setHitCooldown(Math.max(0, ticks));
                return;
            }
            // The fallback method is looked up from the runtime class of the first such manager
            // and then reused for every later manager.
            if (!setCooldownResolved) {
                setCooldownResolved = true;
                try {
                    cachedSetCooldown = mgr.getClass().getMethod("setHitCooldown", int.class);
                } catch (Throwable ignored) {
                    cachedSetCooldown = null;
                }
            }
            if (cachedSetCooldown != null) {
                cachedSetCooldown.invoke(mgr, Math.max(0, ticks));
            }
        } catch (Throwable ignored) {
        }
    }
}
