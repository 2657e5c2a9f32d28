/*
 * Swaps one vector call inside the echoing arrow's tick (m_8119_) for a guarded version controlled
 * by a config switch. When the switch is on and the receiver is null, the guard prints a single
 * console line and returns the shared zero vector. In every other case it makes the original call
 * unchanged.
 */
package com.zaldator.difficulty_steam.Mixins.Iron;

import com.zaldator.difficulty_steam.config.Config;

import io.redspace.ironsspellbooks.entity.spells.echoing_strikes.EchoingArrowProjectile;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Pseudo lets this mixin be skipped when Iron's Spellbooks has no EchoingArrowProjectile (before
 * 3.16). It wraps the lastHomingPosition.subtract(...) call in tick.
 */
@Pseudo
@Mixin(value = EchoingArrowProjectile.class, remap = false)
public abstract class EchoingArrowNpeFixMixin {

    /**
     * Shared by every arrow instance. Once it is set, it stays true for the JVM, so the console
     * line appears at most once no matter how often the guard fires.
     */
    @Unique
    private static boolean difficultySteam$loggedEchoingArrowNpe = false;

    /**
     * With require = 0, the mixin still applies when no matching call is found in tick. In that
     * case the arrow simply runs unguarded instead of the mixin failing to load.
     */
    @Redirect(
            method = "m_8119_",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/phys/Vec3;m_82546_(Lnet/minecraft/world/phys/Vec3;)Lnet/minecraft/world/phys/Vec3;"
            ),
            remap = false,
            require = 0
    )
    private Vec3 difficultySteam$guardNullHomingPosition(Vec3 lastHomingPosition, Vec3 other) {
        // With the config off, behaviour matches the unwrapped call, including a null receiver
        // throwing.
        if (!Config.FIX_ECHOING_ARROW_NPE.get()) {
            return lastHomingPosition.m_82546_(other);
        }
        if (lastHomingPosition == null) {
            if (!difficultySteam$loggedEchoingArrowNpe) {
                difficultySteam$loggedEchoingArrowNpe = true;
                System.out.println("[difficulty_steam] irons_spellbooks EchoingArrowProjectile NPE guard fired: "
                        + "lastHomingPosition was null when homing started in tick; "
                        + "used the zero vector so the arrow stops instead of crashing.");
            }
            // This is the shared constant, not a new vector, and the test checks it by identity
            // with assertSame.
            return Vec3.f_82478_;
        }
        return lastHomingPosition.m_82546_(other);
    }
}
