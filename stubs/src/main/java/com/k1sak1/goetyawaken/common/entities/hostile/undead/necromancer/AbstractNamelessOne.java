// Stand-in for GoetyAwaken's AbstractNamelessOne (the Nameless One boss base; not rebuilt).
package com.k1sak1.goetyawaken.common.entities.hostile.undead.necromancer;

import com.Polarice3.Goety.common.entities.neutral.AbstractNecromancer;
import com.k1sak1.goetyawaken.common.entities.hostile.undead.necromancer.damagecap.DamageCapManager;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractNamelessOne extends AbstractNecromancer {
    private final DamageCapManager damageCapManager = new DamageCapManager();

    protected AbstractNamelessOne(EntityType<? extends AbstractNamelessOne> type, Level level) {
        super(type, level);
    }

    public DamageCapManager getDamageCapManager() {
        return damageCapManager;
    }

    /**
     * Every hit passes the damage-cap manager: refused while its hit cooldown runs, else reduced
     * and cut to the per-hit cap.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!damageCapManager.handleHurt(source, amount)) {
            return false;
        }
        return super.m_6469_(source, damageCapManager.capDamage(damageCapManager.applyDynamicReduction(amount)));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        damageCapManager.tick();
    }
}
