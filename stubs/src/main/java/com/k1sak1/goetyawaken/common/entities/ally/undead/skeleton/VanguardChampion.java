// Stand-in for GoetyAwaken's VanguardChampion (an allied skeleton; its wind particles are not modelled).
package com.k1sak1.goetyawaken.common.entities.ally.undead.skeleton;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class VanguardChampion extends Mob {
    public VanguardChampion(EntityType<? extends VanguardChampion> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
    }
}
