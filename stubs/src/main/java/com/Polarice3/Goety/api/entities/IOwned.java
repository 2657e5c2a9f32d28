// Stand-in for Goety's IOwned (a servant that has a true owner).
package com.Polarice3.Goety.api.entities;

import net.minecraft.world.entity.LivingEntity;

public interface IOwned {
    /** The servant's owner, or null when it has none. */
    LivingEntity getTrueOwner();
}
