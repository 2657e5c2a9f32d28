// Stand-in for GoetyAwaken's AbstractWraithNecromancer (with its wraith summoning spell goal).
package com.k1sak1.goetyawaken.common.entities.ally.undead.necromancer;

import com.Polarice3.Goety.common.entities.neutral.AbstractNecromancer;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractWraithNecromancer extends AbstractNecromancer {
    protected AbstractWraithNecromancer(EntityType<? extends AbstractWraithNecromancer> type, Level level) {
        super(type, level);
    }

    public class WraithSummoningSpell {
        /** Casts the summon with its smoke particles; the stand-in level has no particles or AI goals. */
        public void castSpell() {
        }
    }
}
