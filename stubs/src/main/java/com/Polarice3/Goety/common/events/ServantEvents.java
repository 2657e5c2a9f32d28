// Stand-in for Goety's ServantEvents (its living-tick target handling; only the method the fix redirects into).
package com.Polarice3.Goety.common.events;

import com.Polarice3.Goety.api.entities.IOwned;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.LivingEvent;

public class ServantEvents {

    /**
     * A mob whose target is a dead entity drops it; a mob targeting a servant turns on the
     * servant's true owner, and drops that one too when it is dead. The second isDeadOrDying call
     * (ordinal 1) is unguarded: a servant without owner leaves the target null and it throws.
     */
    public static void LivingEffects(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        LivingEntity target = mob.m_5448_();
        if (target == null) {
            return;
        }
        if (target.m_21224_()) {
            mob.m_6710_(null);
        } else if (target instanceof IOwned owned) {
            mob.m_6710_(owned.getTrueOwner());
            if (mob.m_5448_().m_21224_()) {
                mob.m_6710_(null);
            }
        }
    }
}
