// Stand-in for Minecraft's OwnableEntity (host engine; not rebuilt).
package net.minecraft.world.entity;

import javax.annotation.Nullable;

public interface OwnableEntity {
    /** getOwner */
    @Nullable
    LivingEntity m_269323_();
}
