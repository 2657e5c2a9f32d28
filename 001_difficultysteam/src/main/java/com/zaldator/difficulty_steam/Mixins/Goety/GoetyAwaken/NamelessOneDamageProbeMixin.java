/*
 * Logs each damage attempt on the Nameless One, once on entry to its hurt method and once on every
 * exit, but only while the probe config flag is on. The entry log carries the state before damage
 * is applied, and the exit log carries the accepted flag and the resulting health. Both helpers
 * read their values by reflection and turn any failure into a placeholder, so the probe cannot
 * throw into the damage path.
 */
package com.zaldator.difficulty_steam.Mixins.Goety.GoetyAwaken;

import com.Polarice3.Goety.common.entities.neutral.AbstractNecromancer;
import com.zaldator.difficulty_steam.config.Config;
import com.k1sak1.goetyawaken.common.entities.hostile.undead.necromancer.AbstractNamelessOne;

import java.lang.reflect.Field;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Diagnostic logging around {@code hurt(...)} of the Nameless One: logs the damage source,
 * attacker, amount, {@code invulnerableTime}, health and damage-cap manager state before the
 * call, and the result, health and {@code invulnerableTime} after it.
 *
 * Gated by {@link Config#NAMELESS_ONE_DAMAGE_PROBE}.
 */
@Mixin(value = AbstractNamelessOne.class, remap = false)
@Pseudo
public abstract class NamelessOneDamageProbeMixin extends AbstractNecromancer {
    private static final Logger difficultySteam$LOGGER = LogManager.getLogger("DifficultySteam.NamelessProbe");

    /**
     * This constructor is only there so the class compiles against the AbstractNecromancer
     * constructor. Mixin never calls it, so the null arguments are never used.
     */
    protected NamelessOneDamageProbeMixin() { super(null, null); }

    @Inject(method = "m_6469_", at = @At("HEAD"), remap = false)
    private void difficultySteam$probeHurtHead(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // The flag is checked first, so nothing is reflected or formatted while the probe is off.
        if (!Config.NAMELESS_ONE_DAMAGE_PROBE.get()) return;
        Entity attacker = source.m_7639_();
        difficultySteam$LOGGER.info(
                "[NamelessProbe] HURT src={} atk={} amt={} invulnT={} hp={} mgr[{}]",
                source.m_19385_(),
                attacker == null ? "null" : attacker.m_5446_().getString(),
                amount,
                difficultySteam$readInvulnerableTicks(),
                this.m_21223_(),
                difficultySteam$readManagerInfo());
    }

    /**
     * RETURN injects at every return statement, so each exit path logs once, with the return value
     * already set in cir.
     */
    @Inject(method = "m_6469_", at = @At("RETURN"), remap = false)
    private void difficultySteam$probeHurtReturn(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (!Config.NAMELESS_ONE_DAMAGE_PROBE.get()) return;
        difficultySteam$LOGGER.info(
                "[NamelessProbe] HURT=> accepted={} hpAfter={} invulnT={}",
                cir.getReturnValue(),
                this.m_21223_(),
                difficultySteam$readInvulnerableTicks());
    }

    /* ====== 用反射读 invulnerableTime：逐个尝试候选字段名，全部失败时返回 -1。 ====== */
    private int difficultySteam$readInvulnerableTicks() {
        // Both the readable name and the SRG name are tried, so the lookup works under either
        // mapping.
        for (String name : new String[]{"invulnerableTime", "f_19802_"}) {
            try {
                // getDeclaredField does not search superclasses, so the lookup targets Entity,
                // where the field is declared.
                Field f = Entity.class.getDeclaredField(name);
                f.setAccessible(true);
                return f.getInt(this);
            } catch (Throwable ignored) { }
        }
        return -1;
    }

    /* ====== 把 DamageCapManager 的关键字段反射拉出来写日志：cooldown/combat progress. ====== */
    private String difficultySteam$readManagerInfo() {
        try {
            // getMethod on the runtime class finds inherited public methods; a missing method
            // throws and gives "n/a".
            Object mgr = this.getClass().getMethod("getDamageCapManager").invoke(this);
            if (mgr == null) return "null";
            // The cast unboxes an Integer, and any other return type falls to the catch. A sample
            // result is "cd=5 combat=12.0/40.0".
            int cd = (int) mgr.getClass().getMethod("getHitCooldown").invoke(mgr);
            float combat = ((Number) mgr.getClass().getMethod("getCombatProgress").invoke(mgr)).floatValue();
            float max = ((Number) mgr.getClass().getMethod("getMaxCombatProgress").invoke(mgr)).floatValue();
            return "cd=" + cd + " combat=" + combat + "/" + max;
        } catch (Throwable t) {
            return "n/a";
        }
    }
}
