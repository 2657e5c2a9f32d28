// Stand-in for Goety's AbstractNecromancer (necromancer mob base of the Goety mod; not rebuilt).
package com.Polarice3.Goety.common.entities.neutral;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class AbstractNecromancer extends Mob {
    protected AbstractNecromancer(EntityType<? extends AbstractNecromancer> type, Level level) {
        super(type, level);
    }
}
