/*
 * Blocks harm between players and Iron's Spellbooks summons, mirroring the owned-entity rule but
 * using IMagicSummon.getSummoner as the owner. Both handlers act only while FRIENDLY_FIRE_DISABLED
 * is set and the `irons_spellbooks` mod is loaded. A hit from a player on a player-summoned
 * creature, or from such a creature on a player, has its amount set to 0 and is cancelled. The
 * summoner need not be the player involved.
 */
package com.zaldator.difficulty_steam.event;

import com.zaldator.difficulty_steam.config.Config;

import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

public class IronHurtEvent {

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hurt(LivingHurtEvent event) {
        // Checks ModList on every event, so with the mod absent the handler returns before any
        // IMagicSummon test is reached.
        if (Config.FRIENDLY_FIRE_DISABLED.get() && ModList.get().isLoaded("irons_spellbooks")) {
            if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
                LivingEntity attacked = event.getEntity();

                // The first branch covers a player hitting a summon; the else branch covers a
                // summon hitting a player.
                if (attacked instanceof IMagicSummon attackedSummon && (attackedSummon.getSummoner() instanceof Player && attacker instanceof Player)) {
                    event.setAmount(0.0f);
                    event.setCanceled(true);
                } else if (attacker instanceof IMagicSummon && (((IMagicSummon) attacker).getSummoner() instanceof Player && attacked instanceof Player)) {
                    event.setAmount(0.0f);
                    event.setCanceled(true);
                }
            }
        }
    }

    /**
     * Repeats the hurt-stage rule at the damage stage with identical conditions.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void damage(LivingDamageEvent event) {
        if (Config.FRIENDLY_FIRE_DISABLED.get() && ModList.get().isLoaded("irons_spellbooks")) {
            if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
                LivingEntity attacked = event.getEntity();

                if (attacked instanceof IMagicSummon attackedSummon && (attackedSummon.getSummoner() instanceof Player && attacker instanceof Player)) {
                    event.setAmount(0.0f);
                    event.setCanceled(true);
                } else if (attacker instanceof IMagicSummon && (((IMagicSummon) attacker).getSummoner() instanceof Player && attacked instanceof Player)) {
                    event.setAmount(0.0f);
                    event.setCanceled(true);
                }
            }
        }
    }

}
