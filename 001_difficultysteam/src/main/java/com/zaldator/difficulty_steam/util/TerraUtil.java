/*
 * Any entity implementing ISummonMob counts as a player summon and as unattackable, whatever its
 * owner; every other entity gets the opposite answers.
 */
package com.zaldator.difficulty_steam.util;

import net.minecraft.world.entity.LivingEntity;

import org.confluence.terraentity.api.entity.ISummonMob;

public class TerraUtil {
    public static boolean canAttack(LivingEntity attacked){
        if (attacked instanceof ISummonMob) {
            return false;
        }
        return true;
    }

    public static boolean isPlayerSummon(LivingEntity entity){
        if (entity instanceof ISummonMob) {
            return true;
        }
        return false;
    }
}
