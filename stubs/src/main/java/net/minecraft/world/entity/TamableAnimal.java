// Stand-in for Minecraft's TamableAnimal (host engine; not rebuilt).
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A mob a player can tame; the taming player is its owner. */
public class TamableAnimal extends PathfinderMob implements OwnableEntity {
    @Nullable
    private Player owner;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public void tame(Player player) {
        this.owner = player;
    }

    @Override
    @Nullable
    public LivingEntity m_269323_() {
        return owner;
    }
}
