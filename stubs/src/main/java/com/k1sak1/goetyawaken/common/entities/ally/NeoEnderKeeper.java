// Stand-in for GoetyAwaken's NeoEnderKeeper (an allied mob; named by an empty mixin only).
package com.k1sak1.goetyawaken.common.entities.ally;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class NeoEnderKeeper extends Mob {
    public NeoEnderKeeper(EntityType<? extends NeoEnderKeeper> type, Level level) {
        super(type, level);
    }
}
