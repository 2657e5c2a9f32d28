/*
 * While FRIENDLY_FIRE_DISABLED is set, blocks harm between players and player-owned entities at
 * both the hurt and the damage stage. Either handler sets the amount to 0 and cancels the event.
 * This happens when a player hits an entity whose owner is a player, or when such an owned entity
 * hits a player. The owner need not be the player involved, so any player's pet is protected from
 * any player.
 */
package com.zaldator.difficulty_steam.event;

import com.zaldator.difficulty_steam.config.Config;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class HurtEvent {

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hurt(LivingHurtEvent event) {
        // Only sources whose m_7639_ entity is a LivingEntity are considered; damage with no such
        // entity, or from a non-living one, passes through unchanged.
        if (Config.FRIENDLY_FIRE_DISABLED.get() && event.getSource().m_7639_() instanceof LivingEntity attacker) {
            LivingEntity attacked = event.getEntity();

            if (attacked instanceof OwnableEntity attackedOwnable && (attackedOwnable.m_269323_() instanceof Player && attacker instanceof Player)) {
                event.setAmount(0.0f);
                event.setCanceled(true);
            } else if (attacker instanceof OwnableEntity && (((OwnableEntity) attacker).m_269323_() instanceof Player && attacked instanceof Player)) {
                event.setAmount(0.0f);
                event.setCanceled(true);
            }
        }
    }

    /**
     * Applies the same two conditions again at the damage stage, so an event that still reaches
     * this point is also zeroed and cancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void damage(LivingDamageEvent event) {
        if (Config.FRIENDLY_FIRE_DISABLED.get() && event.getSource().m_7639_() instanceof LivingEntity attacker) {
            LivingEntity attacked = event.getEntity();

            if (attacked instanceof OwnableEntity attackedOwnable && (attackedOwnable.m_269323_() instanceof Player && attacker instanceof Player)) {
                event.setAmount(0.0f);
                event.setCanceled(true);
            } else if (attacker instanceof OwnableEntity && (((OwnableEntity) attacker).m_269323_() instanceof Player && attacked instanceof Player)) {
                event.setAmount(0.0f);
                event.setCanceled(true);
            }
        }
    }

}
