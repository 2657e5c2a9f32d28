// Stand-in for GoetyAwaken's DeathFire (a lingering fire entity; its client smoke particles are not modelled).
package com.k1sak1.goetyawaken.common.entities.projectiles;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class DeathFire extends Entity {
    public DeathFire(EntityType<? extends DeathFire> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
    }
}
