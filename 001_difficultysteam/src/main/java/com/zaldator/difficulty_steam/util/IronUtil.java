/*
 * Answers summoner questions for IMagicSummon entities: whether an attacker may hit one, whether
 * it is a player's summon, and which player summoned it. Entities without the interface are
 * attackable and no player's summon.
 */
package com.zaldator.difficulty_steam.util;

import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class IronUtil {
    public static boolean canAttack(LivingEntity attacked, LivingEntity attacker){
        if (attacked instanceof IMagicSummon magicSummonMob) {
            // False only when the attacker is this summon's own summoner, e.g. a player hitting a
            // summon they created.
            if (magicSummonMob.getSummoner() != null && magicSummonMob.getSummoner() == attacker) {
                return false;
            }
        }
        return true;
    }

    public static boolean isPlayerSummon(LivingEntity entity){
        if (entity instanceof IMagicSummon magicSummonMob && magicSummonMob.getSummoner() instanceof Player) {
            return true;
        }
        return false;
    }

    public static Player playerSummon(LivingEntity entity){
        if (entity instanceof IMagicSummon magicSummonMob && magicSummonMob.getSummoner() instanceof Player player) {
            return player;
        }
        return null;
    }
}
