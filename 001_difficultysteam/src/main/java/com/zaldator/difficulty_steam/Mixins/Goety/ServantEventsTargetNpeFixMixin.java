/*
 * Replaces the second m_21224_ call (ordinal 1) in goety's ServantEvents.LivingEffects. When
 * FIX_SERVANT_EVENTS_TARGET_NPE is on and the receiver is null, it returns true instead of
 * throwing and logs once. In every other case it makes the same call the original did.
 */
package com.zaldator.difficulty_steam.Mixins.Goety;

import com.Polarice3.Goety.common.events.ServantEvents;
import com.zaldator.difficulty_steam.config.Config;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(value = ServantEvents.class, remap = false)
public abstract class ServantEventsTargetNpeFixMixin {

    /**
     * Static and checked before printing, so the message appears at most once per game run,
     * however often the guard fires.
     */
    @Unique
    private static boolean difficultySteam$loggedServantTargetNpe = false;

    @Redirect(
            method = "LivingEffects",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;m_21224_()Z",
                    ordinal = 1
            ),
            remap = false,
            require = 0
    )
    private static boolean difficultySteam$guardNullTarget(LivingEntity target) {
        if (!Config.FIX_SERVANT_EVENTS_TARGET_NPE.get()) {
            // With the option off, a null target throws NullPointerException exactly as the
            // original call would.
            return target.m_21224_();
        }
        if (target == null) {
            if (!difficultySteam$loggedServantTargetNpe) {
                difficultySteam$loggedServantTargetNpe = true;
                System.out.println("[difficulty_steam] goety ServantEvents NPE guard fired: "
                        + "getTarget() was null after setTarget(getTrueOwner()) in LivingEffects; "
                        + "treated as stale target and let the original code clear it.");
            }
            return true;
        }
        return target.m_21224_();
    }
}
