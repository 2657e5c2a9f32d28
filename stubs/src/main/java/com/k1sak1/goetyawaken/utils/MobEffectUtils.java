// Stand-in for GoetyAwaken's MobEffectUtils (its forced effect application).
package com.k1sak1.goetyawaken.utils;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectUtils {
    public static void forceAdd(LivingEntity target, MobEffectInstance effectInstance, Entity sourceEntity) {
        target.m_147207_(effectInstance, sourceEntity);
    }
}
